package com.zalsania.netproxy.ui.editors.vendorIdEditor.viewModel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.convertion.IVendorIdConvertable;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Row bean for one vendor ID. It mirrors protocol, value and valueError of a core IVendorId
 * through its own binding context. It also serves as input for BeanToVendorIdConverter.
 */
public class VendorIdElementBean extends AbstractBean implements IVendorIdConvertable {

	/**
	 * This property is changed when core VendorId object is set
	 */
	public static final String PROP_ELEMENT = "element";
	
	/**
	 * This property corresponds to "protocol" and it represents 
	 * values of VendorId elements for the table
	 */
	public static final String PROP_PROTOCOL = "protocol";

	/**
	 * This property corresponds to "value" and it represents 
	 * values of VendorId elements for the table
	 */
	public static final String PROP_VALUE = "value";

	/**
	 * This property corresponds to "valueError" property of the core object 
	 */
	public static final String PROP_VALUE_ERROR = "valueError";

	/**
	 * Selected core model VendorId object
	 */
	private IVendorId element;
	
	/**
	 * Data bind context for the element properties
	 */
	private DataBindingContext m_bindingContext;

    /**
     * Bean property values
     */
	private FieldbusProtocol protocol;
	private String value = null;
	private ValidationResult valueError;

	public void dispose() {
		// m_bindingContext is only created in setElement, so a bean that never had an element has
		// nothing to dispose.
		if (element != null) {
			// asyncExec: the context is disposed later on its realm, not before this method
			// returns.
			m_bindingContext.getValidationRealm().asyncExec(() -> {
				m_bindingContext.dispose();
			});
		}
	}

	public IVendorId getElement() {
		return element;
	}

	/**
	 * Replaces the core object and rebuilds all property bindings to it.
	 */
	public void setElement(IVendorId element) {		
		if (this.element != null) {
			DataBindingContext oldContext = m_bindingContext;
			oldContext.getValidationRealm().asyncExec(() -> {
				oldContext.dispose();
			});			
		}
		
		IVendorId old = this.element;
		this.element = element;
		
		// The bindings are built after the field is assigned, because initDataBinding observes
		// this.element.
		m_bindingContext = initDataBinding();
				
		// Fired last, so listeners see the bean already bound to the new element.
		firePropertyChange(PROP_ELEMENT, old, this.element);
	}

	@Override
	public FieldbusProtocol getProtocol() {
		return protocol;
	}

	public void setProtocol(FieldbusProtocol newValue) {
		FieldbusProtocol oldValue = this.protocol;
		this.protocol = newValue;
		firePropertyChange(PROP_PROTOCOL, oldValue, newValue);
	}

	@Override
	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		String oldValue = this.value;
		this.value = newValue;
		firePropertyChange(PROP_VALUE, oldValue, newValue);
	}
	
	public ValidationResult getValueError() {
		return valueError;
	}

	public void setValueError(ValidationResult error) {
		ValidationResult oldValue = this.valueError;
		this.valueError = error;
		firePropertyChange(PROP_VALUE_ERROR, oldValue, error);
	}
	
	/**
	 * Binds the properties of this bean and core object
	 * @return the binding context
	 */
	private DataBindingContext initDataBinding() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue thisObserveProtocol = BeanProperties.value(PROP_PROTOCOL).observe(this);
		IObservableValue elementObserveProtocol = BeanProperties.value(PROP_PROTOCOL).observe(element);
		bindingContext.bindValue(thisObserveProtocol, elementObserveProtocol, null, null);
		IObservableValue thisObserveValue = BeanProperties.value(PROP_VALUE).observe(this);
		IObservableValue elementObserveValue = BeanProperties.value(PROP_VALUE).observe(element);
		bindingContext.bindValue(thisObserveValue, elementObserveValue, null, null);
		IObservableValue thisObserveValueError = BeanProperties.value(PROP_VALUE_ERROR).observe(this);
		IObservableValue elementObserveValueError = BeanProperties.value(PROP_VALUE_ERROR).observe(element);
		bindingContext.bindValue(thisObserveValueError, elementObserveValueError, null, null);
		return bindingContext;
	}
}
