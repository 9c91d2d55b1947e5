/*
 * Mirrors a connection's exclusive owner, listen only and input only flags and its name as bean
 * properties for the editor. The constructor passes the connection's configuration to the parent,
 * hooks the parent's disposeListener to the connection's "disposed" event, and binds each flag in
 * both directions to connection.getSettings(). The name only flows from the connection into the
 * bean. Each setter fires a property change, so both this binding and the editor's widget binding
 * see updates.
 */
package com.zalsania.netproxy.ui.editors.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;
import com.zalsania.netproxy.ui.editors.ioConfigurationEditor.IOConfigurationEditorBean;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class EthernetIPConnectionEditorBean extends IOConfigurationEditorBean {

	/**
	 * The name of the Exclusive Owner property
	 */
	public static final String PROP_EXCLUSIVE_OWNER = "exclusiveOwner"; //$NON-NLS-1$
	/**
	 * BeanProperties looks properties up by these names, so each must match a getter and setter
	 * here and a property on the settings object.
	 */
	public static final String PROP_LISTEN_ONLY = "listenOnly"; //$NON-NLS-1$
	public static final String PROP_INPUT_ONLY = "inputOnly"; //$NON-NLS-1$

	private final IEtherNetIPConnection connection;
	private boolean exclusiveOwner;
	private boolean listenOnly;
	private boolean inputOnly;

	public EthernetIPConnectionEditorBean(IEtherNetIPConnection connection) {
		// The parent supplies bindingContext and disposeListener, which the next lines use.
		super(connection.getConfiguration());
		this.connection = connection;
		this.connection.addPropertyChangeListener("disposed", disposeListener); //$NON-NLS-1$
		// Must run after connection is assigned, because the bindings read from it.
		initDataBinding();
	}

	public boolean getExclusiveOwner() {
		return exclusiveOwner;
	}

	public void setExclusiveOwner(boolean exclusiveOwner) {
		// The old value is captured before the field is overwritten, so the event carries both the
		// previous and the new state.
		Boolean oldValue = this.exclusiveOwner;
		this.exclusiveOwner = exclusiveOwner;
		firePropertyChange(PROP_EXCLUSIVE_OWNER, oldValue, exclusiveOwner);
	}

	public boolean getListenOnly() {
		return listenOnly;
	}

	public void setListenOnly(boolean listenOnly) {
		Boolean oldValue = this.listenOnly;
		this.listenOnly = listenOnly;
		firePropertyChange(PROP_LISTEN_ONLY, oldValue, listenOnly);
	}

	public boolean getInputOnly() {
		return inputOnly;
	}

	public void setInputOnly(boolean inputOnly) {
		Boolean oldValue = this.inputOnly;
		this.inputOnly = inputOnly;
		firePropertyChange(PROP_INPUT_ONLY, oldValue, inputOnly);
	}

	/**
	 * Create the data bindings
	 */
	private void initDataBinding() {

		IObservableValue thisExclusiveOwner = BeanProperties.value(PROP_EXCLUSIVE_OWNER).observe(this);
		IObservableValue modelExclusiveOwner = BeanProperties.value(PROP_EXCLUSIVE_OWNER)
				.observe(connection.getSettings());
		bindingContext.bindValue(thisExclusiveOwner, modelExclusiveOwner);

		IObservableValue thisListenOnly = BeanProperties.value(PROP_LISTEN_ONLY).observe(this);
		IObservableValue modelListenOnly = BeanProperties.value(PROP_LISTEN_ONLY).observe(connection.getSettings());
		bindingContext.bindValue(thisListenOnly, modelListenOnly);

		IObservableValue thisInputOnly = BeanProperties.value(PROP_INPUT_ONLY).observe(this);
		IObservableValue modelInputOnly = BeanProperties.value(PROP_INPUT_ONLY).observe(connection.getSettings());
		bindingContext.bindValue(thisInputOnly, modelInputOnly);

		IObservableValue thisName = BeanProperties.value("name").observe(this); //$NON-NLS-1$
		IObservableValue modelName = BeanProperties.value("name").observe(connection); //$NON-NLS-1$
		// POLICY_NEVER stops bean-to-model updates, so a name change on the connection reaches
		// this bean but setting the name here never renames the connection.
		bindingContext.bindValue(thisName, modelName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
	}

	@Override
	public void dispose() {
		// Parent cleanup runs first, then the listener added in the constructor is detached from
		// the connection.
		super.dispose();
		this.connection.removePropertyChangeListener("disposed", disposeListener); //$NON-NLS-1$
	}

}
