/*
 * Row view model that wraps one HostElement and caches its type, count and value when constructed.
 * Value, type and count are exposed as bound properties. Setting the value also writes it through
 * to the host element, so the row and the element hold the same value. The active flag and the
 * number format are plain fields that the owning table sets without firing events.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.host.viewmodel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.host.HostElement;
import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

public class HostTableRowElementBean extends AbstractBean {

	private HostElement hostElement;
	private boolean isActive;
	private ElementValue elementValue;
	private DataType<?> dataType;
	private int count;
	private EditorNumberFormat numberFormat;

	/**
	 * Type, count and value are copied from the element once here. Later calls to setDataType or
	 * setCount change only this row and leave the host element untouched.
	 */
	public HostTableRowElementBean(HostElement element) {
		hostElement = element;
		isActive = false;
		dataType = element.getElementType();
		count = element.getElementCount();
		elementValue = element.getValue();
	}

	/**
	 * @return the elementValue
	 */
	public ElementValue getElementValue() {
		return elementValue;
	}

	/**
	 * @return the element
	 */
	public HostElement getHostElement() {
		return hostElement;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * @param elementValue
	 *            the elementValue to set
	 */
	public void setElementValue(ElementValue elementValue) {
		// The host element is updated before the event fires, so listeners that read the element
		// already see the new value.
		hostElement.setValue(elementValue);
		ElementValue oldElementValue = this.elementValue;
		this.elementValue = elementValue;
		firePropertyChange("elementValue", oldElementValue, elementValue);
	}

	/**
	 * @return the dataType
	 */
	public DataType<?> getDataType() {
		return dataType;
	}

	/**
	 * @param dataType
	 *            the dataType to set
	 */
	public void setDataType(DataType<?> dataType) {
		DataType oldDataType = this.dataType;
		this.dataType = dataType;
		firePropertyChange("dataType", oldDataType, dataType);
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		// The old count is boxed so it can be passed as an event value.
		Integer oldCount = this.count;
		this.count = count;
		firePropertyChange("count", oldCount, count);
	}

	/**
	 * Unlike getDataType, this reads the type from the host element each time instead of using the
	 * cached copy.
	 */
	public DataType<?> getElementType() {
		return hostElement.getElementType();
	}

	/**
	 * set the numberFormat
	 * 
	 * @param numberFormat
	 * 
	 */
	public void setNumberFormat(EditorNumberFormat numberFormat) {
		this.numberFormat = numberFormat;
	}

	/**
	 * get the numberFormat
	 * 
	 * @return numberFormat
	 */
	public EditorNumberFormat getNumberFormat() {
		return numberFormat;
	}

}
