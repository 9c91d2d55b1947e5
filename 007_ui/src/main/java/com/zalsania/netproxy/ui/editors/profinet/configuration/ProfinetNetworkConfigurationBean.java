/*
 * Keeps four boolean link settings (100 Mbit, full duplex, autonegotiation, fiber optic) for the
 * editor and mirrors each one two ways onto the wrapped Profinet configuration. The constructor
 * builds one binding per property, each using the same property name on this object and on the
 * configuration. Each setter fires a change event so those bindings and the editor's widget
 * bindings pick up the new value. The bindings live until dispose.
 */
package com.zalsania.netproxy.ui.editors.profinet.configuration;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.shared.common.DisposableItem;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ProfinetNetworkConfigurationBean extends DisposableItem {

	public static final String PROP_100MBIT_ENABLED 	= "100MbitEnabled";
	public static final String PROP_FULLDUPLEX_ENABLED = "fullDuplexEnabled";
	public static final String PROP_AUTONEG_ENABLED    = "autonegEnabled";
	public static final String PROP_FIBER_OPTIC    = "fiberOpticUsed";
	
	private boolean _100MbitEnabled;
	private boolean fullDuplexEnabled;
	private boolean autonegEnabled;
	private boolean fiberOpticUsed;

	private IProfinetNetworkConfiguration config;
	
	/**
	 * Holds the four bean-to-configuration bindings built in the constructor; it is disposed on
	 * its realm in dispose.
	 */
	private DataBindingContext m_bindingContext;	

	public ProfinetNetworkConfigurationBean(IProfinetNetworkConfiguration config) {
		this.config = config;
		initDataBinding();
	}

	private void initDataBinding() {
		m_bindingContext = new DataBindingContext();
		bind(PROP_100MBIT_ENABLED, PROP_100MBIT_ENABLED);
		bind(PROP_FULLDUPLEX_ENABLED, PROP_FULLDUPLEX_ENABLED);
		bind(PROP_AUTONEG_ENABLED, PROP_AUTONEG_ENABLED);
		bind(PROP_FIBER_OPTIC, PROP_FIBER_OPTIC);
	}

	/**
	 * Binds property propertyThis of this bean to property propertyModel of config. With default
	 * update strategies, JFace data binding first copies the model value into this bean, so the
	 * fields start with the configuration's values, not false.
	 */
	private void bind(String propertyThis, String propertyModel) {
		IObservableValue observableThis = BeanProperties.value(propertyThis).observe(this);
		IObservableValue observableModel =BeanProperties.value(propertyModel).observe(config);
		m_bindingContext.bindValue(observableThis, observableModel);
	}

	public IProfinetNetworkConfiguration getConfig() { return config; }

	@Override
	public void dispose() {
		super.dispose();
		// The binding context is disposed later through its validation realm rather than at once,
		// so the work runs on that realm's thread.
		m_bindingContext.getValidationRealm().asyncExec(() -> {
					m_bindingContext.dispose();
				});
	}	
	
	public boolean is100MbitEnabled() {
		return _100MbitEnabled;
	}

	public void set100MbitEnabled(boolean enable) {
		// The old value is captured before the field changes so listeners receive both the
		// previous and the new value.
		Boolean b = _100MbitEnabled;
		_100MbitEnabled = enable;
		firePropertyChange(PROP_100MBIT_ENABLED, b, enable);
	}
	
	public boolean isFullDuplexEnabled() {
		return fullDuplexEnabled;
	}

	public void setFullDuplexEnabled(boolean enable) {
		Boolean b = fullDuplexEnabled;
		fullDuplexEnabled = enable;
		firePropertyChange(PROP_FULLDUPLEX_ENABLED, b, enable);
	}
	
	public boolean isAutonegEnabled() {
		return autonegEnabled;
	}

	public void setAutonegEnabled(boolean enable) {
		Boolean b = autonegEnabled;
		autonegEnabled = enable;
		firePropertyChange(PROP_AUTONEG_ENABLED, b, enable);
	}
	
	public boolean isFiberOpticUsed() {
		return fiberOpticUsed;
	}

	public void setFiberOpticUsed(boolean enable) {
		Boolean b = fiberOpticUsed;
		fiberOpticUsed = enable;
		firePropertyChange(PROP_FIBER_OPTIC, b, enable);
	}
}
