package com.zalsania.netproxy.ui.editors.OPCUA;

import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.shared.common.DisposableItem;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class OPCUAElementBean extends DisposableItem {

	/** The name of the property for the current object name */
	public static final String PROP_OBJECT = "object"; //$NON-NLS-1$

	/** The name of the property for the current object instance */
	public static final String PROP_INSTANCE = "instance"; //$NON-NLS-1$

	/** The name of the property for the action ("read" or "write") */
	public static final String PROP_ACTION = "action"; //$NON-NLS-1$

	private String object;
	private String instance;
	private String action = "read"; // default value //$NON-NLS-1$

	private IOPCUAElement[] models;
	private DataBindingContext context;

	/**
	 * Public constructor
	 * 
	 * @param models the OPC UA elements this bean is bound to
	 */
	public OPCUAElementBean(IOPCUAElement[] models) {
		this.models = models;
		initDataBinding();
	}

	/**
	 * Binds the object, instance and action properties of this bean to each of the models.
	 */
	private void initDataBinding() {

		context = new DataBindingContext();

		for (IOPCUAElement model : models) {

			IObservableValue modelObject = BeanProperties.value("name").observe(model.getInstance().getObject()); //$NON-NLS-1$
			IObservableValue thisObject = BeanProperties.value(PROP_OBJECT).observe(this);
			// POLICY_NEVER from bean to model: the object and instance names only flow from the
			// model into this bean. With several models, each binding writes the same property, so
			// the last model in the array sets the value.
			context.bindValue(thisObject, modelObject, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

			IObservableValue modelInstance = BeanProperties.value("name").observe(model.getInstance()); //$NON-NLS-1$
			IObservableValue thisInstace = BeanProperties.value(PROP_INSTANCE).observe(this);
			context.bindValue(thisInstace, modelInstance, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

			// the UI handles strings that contain either "read" or "write" but the model
			// internally handles boolean, if we want to convert, we have to use a
			// UpdateValueStrategy
			IObservableValue modelAction = BeanProperties.value("write").observe(model); //$NON-NLS-1$
			IObservableValue thisAction = BeanProperties.value(PROP_ACTION).observe(this);

			UpdateValueStrategy targetToModel = new UpdateValueStrategy();
			targetToModel.setConverter(new Converter(String.class, Boolean.class) {
				@Override
				public Object convert(Object fromObject) {
					// Any value other than "write" becomes false, i.e. "read".
					return fromObject.equals("write"); //$NON-NLS-1$
				}
			});

			UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
			modelToTarget.setConverter(new Converter(Boolean.class, String.class) {
				@Override
				public Object convert(Object fromObject) {
					// true -> "write", false -> "read"; the value must not be null because of the
					// cast to Boolean.
					return ((Boolean)fromObject).booleanValue() ? "write" : "read"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			});

			context.bindValue(thisAction, modelAction, targetToModel, modelToTarget);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Bindings have to be disposed inside their realm, so disposal is handed to the context's
		// validation realm instead of running directly on the caller's thread.
		context.getValidationRealm().exec( () -> context.dispose());
	}

	/**
	 * @return the object
	 */
	public String getObject() {
		return object;
	}

	/**
	 * @param object the object to set
	 */
	public void setObject(String object) {
		// The old value is kept so the change event carries old and new; the data bindings observe
		// these properties through such events.
		String object2 = this.object;
		this.object = object;
		firePropertyChange(PROP_OBJECT, object2, object);
	}

	/**
	 * @return the instance
	 */
	public String getInstance() {
		return instance;
	}

	/**
	 * @param instance the instance to set
	 */
	public void setInstance(String instance) {
		String instance2 = this.instance;
		this.instance = instance;
		firePropertyChange(PROP_INSTANCE, instance2, instance);
	}

	/**
	 * @return the action - "read" or "write"
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		String action2 = this.action;
		this.action = action;
		firePropertyChange(PROP_ACTION, action2, action);
	}
}
