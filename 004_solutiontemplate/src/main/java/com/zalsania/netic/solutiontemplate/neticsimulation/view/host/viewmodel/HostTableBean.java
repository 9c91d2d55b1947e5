/*
 * View model for a table of host rows that holds an ordered row list, the selected row and a
 * remove-enabled flag, and announces each change as a property-change event. Adding a row attaches
 * the shared row listener, gives it the current number format and registers it with the simulation
 * manager unless the manager already has it; removing a row undoes each of these steps. Selecting
 * a row sets the remove flag. Both changeElementValue overloads find rows by object id, instance
 * number and element index, write the new value, select the row and mark it active, and mark every
 * other row inactive.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.host.viewmodel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

public class HostTableBean extends AbstractBean {
	/**
	 * Rows in insertion order. The field is package-private, so classes in this package can read
	 * the live list.
	 */
	List<HostTableRowElementBean> rowElements = new LinkedList<>();
	/**
	 * The row listener is attached to each row while the row is in the list. It is detached again
	 * on removal or clear.
	 */
	private PropertyChangeListener rowChangeListener;
	private HostTableRowElementBean selectedRowElement;
	private boolean removeEnabled;
	private EditorNumberFormat numberFormat;
	private NetICSimulationManager simulationManager;

	public HostTableBean(PropertyChangeListener rowChangeListener) {
		this.rowChangeListener = rowChangeListener;

		// The manager is looked up once here. The starting number format comes from the
		// simulation's numeric format.
		simulationManager = NetICSimulationManager.getManager();
		numberFormat = simulationManager.getSimulationNumericFormat();
	}

	/**
	 * @return the rowElements
	 */
	public List<HostTableRowElementBean> getRowElements() {
		return rowElements;
	}

	/**
	 * @return the selectedRowElement
	 */
	public HostTableRowElementBean getSelectedRowElement() {
		return selectedRowElement;
	}

	/**
	 * @return the numberFormat
	 */
	public EditorNumberFormat getNumberFormat() {
		return numberFormat;
	}

	/**
	 * @param numberFormat
	 *            the numberFormat to set
	 */
	public void setNumberFormat(EditorNumberFormat numberFormat) {
		EditorNumberFormat oldNumberFormat = this.numberFormat;
		this.numberFormat = numberFormat;
		// The event fires first. The loop then pushes the new format to every current row, and
		// rows added later receive it in addElement.
		firePropertyChange("numberFormat", oldNumberFormat, numberFormat);

		for (HostTableRowElementBean row : rowElements) {
			row.setNumberFormat(numberFormat);
		}
	}

	/**
	 * @param selectedRowElement
	 *            the selectedRowElement to set
	 */
	public void setSelectedRowElement(HostTableRowElementBean selectedRowElement) {
		HostTableRowElementBean oldSelectedRowElement = this.selectedRowElement;
		this.selectedRowElement = selectedRowElement;
		firePropertyChange("selectedRowElement", oldSelectedRowElement, selectedRowElement);

		// The remove action follows the selection: it is enabled whenever a row is selected and
		// disabled when the selection is null.
		setRemoveEnabled(selectedRowElement != null);
	}

	public boolean getRemoveEnabled() {
		return removeEnabled;
	}

	public void clearElements() {
		// Listeners are detached before the clear so that rows dropped from the table stop
		// reporting to it.
		for (HostTableRowElementBean hostTableRowElementBean : rowElements) {
			hostTableRowElementBean.removePropertyChangeListener(rowChangeListener);
		}

		rowElements.clear();
		// The list is cleared in place and no copy is kept, so the old value passed is null.
		firePropertyChange("rowElements", null, rowElements);
	}

	public void setRemoveEnabled(boolean removeEnabled) {
		Boolean oldRemoveEnabled;
		oldRemoveEnabled = this.removeEnabled;
		this.removeEnabled = removeEnabled;
		firePropertyChange("removeEnabled", oldRemoveEnabled, removeEnabled);
	}

	public void addElement(HostTableRowElementBean element) {
		// A copy is taken before the change because rowElements is changed in place; without it
		// the old and new values would be the same list.
		List<HostTableRowElementBean> oldElements = new LinkedList<HostTableRowElementBean>(rowElements);

		element.addPropertyChangeListener(rowChangeListener);
		element.setNumberFormat(numberFormat);

		rowElements.add(element);
		firePropertyChange("rowElements", oldElements, rowElements);

		// The check stops a row that the manager already holds from being registered with it a
		// second time.
		if (!simulationManager.getAddedHostElements().contains(element)) {
			simulationManager.addHostElementBean(element);
		}
	}

	public void removeElement(HostTableRowElementBean element) {
		List<HostTableRowElementBean> oldElements = new LinkedList<HostTableRowElementBean>(rowElements);

		element.removePropertyChangeListener(rowChangeListener);
		rowElements.remove(element);

		// After a removal the selection moves to the first remaining row. If no rows are left, the
		// selection is cleared.
		if ((rowElements.size() > 0)) {
			setSelectedRowElement(rowElements.get(0));
		} else {
			setSelectedRowElement(null);
		}

		firePropertyChange("rowElements", oldElements, rowElements);
		// The manager is told last, after the selection and the list event have been updated.
		simulationManager.removeHostElementBean(element);
	}

	public void removeSelectedElement() {
		removeElement(selectedRowElement);
	}

	public void changeElementValue(long objectId, int instanceNumber, int elementIndex, ElementValue elementValue) {
		// Each row is checked. Every row whose three keys match is updated, selected and made
		// active, so with duplicates the last match ends up selected. Rows that don't match become
		// inactive.
		for (HostTableRowElementBean rowElement : rowElements) {
			if ((rowElement.getHostElement().getObjectId() == objectId)
					&& (rowElement.getHostElement().getInstanceNumber() == instanceNumber)
					&& (rowElement.getHostElement().getElementIndex() == elementIndex)) {
				rowElement.setElementValue(elementValue);
				setSelectedRowElement(rowElement);
				rowElement.setIsActive(true);
			} else {
				rowElement.setIsActive(false);
			}
		}
	}

	public void changeElementValue(long objectId, int instanceNumber, int elementIndex, int offset, byte byteValue) {
		for (HostTableRowElementBean rowElement : rowElements) {
			if ((rowElement.getHostElement().getObjectId() == objectId)
					&& (rowElement.getHostElement().getInstanceNumber() == instanceNumber)
					&& (rowElement.getHostElement().getElementIndex() == elementIndex)) {
				// The current value is turned into bytes, one byte is replaced, and a new
				// ElementValue is built with the row's type and count. For example, offset 1
				// replaces the second byte. The offset must be within the byte array, or the
				// assignment throws ArrayIndexOutOfBoundsException.
				byte[] bytes = ElementValue.getBytes(rowElement.getDataType(), rowElement.getElementValue());
				bytes[offset] = byteValue;

				rowElement.setElementValue(new ElementValue(rowElement.getDataType(), rowElement.getCount(), bytes));
				setSelectedRowElement(rowElement);
				rowElement.setIsActive(true);
			} else {
				rowElement.setIsActive(false);
			}
		}
	}

}
