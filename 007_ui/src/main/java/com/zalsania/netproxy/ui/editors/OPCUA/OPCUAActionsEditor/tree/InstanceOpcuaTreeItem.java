/*
 * Mirrors a group of OPC UA elements as one tree item. It watches each element's "actionError"
 * property, takes the first element error as its own error and uses it for its valid flag. Its
 * name and action are bound to every element. setModels moves the listener to the new elements,
 * throws away the old bindings, stores the array, rebuilds the bindings and then revalidates.
 * dispose undoes the same steps.
 */
package com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.tree;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class InstanceOpcuaTreeItem extends OpcuaTreeItem {

	private IInstance instance;

	/**
	 * Null until setModels is called. While it is null, validate and initDataBinding return
	 * without doing anything.
	 */
	private IOPCUAElement[] models;

	/**
	 * Created lazily by initDataBinding. removeDataBinding disposes it and sets it back to null,
	 * so every call to setModels gets a new context.
	 */
	private DataBindingContext context;

	/**
	 * Runs validate again whenever any watched element changes its "actionError".
	 */
	private PropertyChangeListener actionErrorListener = evt -> {
		validate();
	};

	/**
	 * Validates this instance
	 */
	private void validate() {
		if (models == null) {
			// not initialized yet
			return;
		}
		// The first element with an error wins. If the second and third elements both have errors,
		// the second one's result is used. An empty array leaves the result OK and the item valid.
		ValidationResult error = ValidationResult.OK;
		for (IOPCUAElement model : models) {
			if (model.getActionError().hasError()) {
				error = model.getActionError();
				break;
			}
		}
		setActionError(error);
		setValid(error.isOk());
	}

	public InstanceOpcuaTreeItem() {
	}

	public IInstance getInstance() {
		return instance;
	}

	public void setInstance(IInstance instance) {
		this.instance = instance;
	}

	public IOPCUAElement[] getModels() {
		return models;
	}

	public void setModels(IOPCUAElement[] models) {
		// A null array on either side becomes an empty array, so ListenerHelper never receives
		// null.
		Object[] oldListener = this.models == null ? new IOPCUAElement[0] : this.models;
		Object[] newListener = models == null ? new IOPCUAElement[0] : models;

		ListenerHelper.refreshListeners(oldListener, newListener, actionErrorListener, "actionError");

		// The old bindings are disposed before the field changes, and the new elements are only
		// bound after that.
		removeDataBinding();

		this.models = models;

		initDataBinding();

		// Runs last so that the error and valid flag describe the new elements.
		validate();
	}

	@Override
	public void dispose() {
		super.dispose();
		removeDataBinding();

		Object[] listeners = models == null ? new IOPCUAElement[0] : models;

		// Passes an empty array as the new set, so the listener follows no element any more.
		ListenerHelper.refreshListeners(listeners, new IOPCUAElement[0], actionErrorListener,
				"actionError");
	}

	private void initDataBinding() {
		if (models == null) {
			// not complete
			return;
		}
		if (context == null) {
			context = new DataBindingContext();
		}
		for (IOPCUAElement model : models) {
			// Name
			IObservableValue modelInstance = BeanProperties.value("name").observe(model.getInstance());
			// Target to model is POLICY_NEVER, so the name only flows from the element's instance
			// into this item. After the loop, the last element bound sets the initial name.
			IObservableValue thisInstace = BeanProperties.value("name").observe(this);
			context.bindValue(thisInstace, modelInstance, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
					null);

			// Action
			IObservableValue modelAction = BeanProperties.value("write").observe(model);
			IObservableValue thisAction = BeanProperties.value("action").observe(this);

			// A String action other than "write" becomes false. With this default policy, setting
			// the item's action is written to the "write" property of every element.
			UpdateValueStrategy targetToModel = new UpdateValueStrategy();
			targetToModel.setConverter(new Converter(String.class, Boolean.class) {

				@Override
				public Object convert(Object fromObject) {
					return fromObject.equals("write");
				}
			});
			UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
			modelToTarget.setConverter(new Converter(Boolean.class, String.class) {

				@Override
				public Object convert(Object fromObject) {
					// true becomes "write" and false becomes "read".
					return (Boolean) fromObject ? "write" : "read";
				}
			});
			context.bindValue(thisAction, modelAction, targetToModel, modelToTarget);
		}

	}

	private void removeDataBinding() {
		if (context == null) {
			return;
		}
		DataBindingContext oldContext = context;
		// The context is disposed inside its validation realm before the field is cleared.
		oldContext.getValidationRealm().exec(() -> oldContext.dispose());
		context = null;
	}

}
