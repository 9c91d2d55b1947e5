/*
 * Represents an object definition in the tree. Its label is bound one way from the object's name,
 * and its valid flag follows the action errors of its children. setObject disposes the current
 * binding, fires "object" and then binds the new object. setChildren moves the action-error
 * listener from the old children to the new ones, stores them and revalidates. Only the valid flag
 * is set here; the item's own actionError is never set.
 */
package com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.tree;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ObjectOpcuaTreeItem extends OpcuaTreeItem {

	public static final String PROP_OBJECT = "object";

	private DataBindingContext context;

	private IObjectDefinition object;

	private Binding binding;

	/**
	 * One observable of this item's name is reused by every binding that initBinding creates.
	 */
	private IObservableValue valueNameLabel = BeanProperties.value("name").observe(this);

	private PropertyChangeListener actionErrorChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			validate();
		}
	};

	public void setObject(IObjectDefinition object) {
		removeCurrentBinding();

		IObjectDefinition oldObject = this.object;
		this.object = object;
		firePropertyChange(PROP_OBJECT, oldObject, object);
		initBinding();
	}


	private void validate() {
		// The last child that is not OK decides the result. Children A in error, B OK and C in
		// error keep C's error, giving valid false. With no children the item is valid.
		ValidationResult actionError = ValidationResult.OK;

		for (OpcuaTreeItem opcuaTreeItem : getChildren()) {
			if (!opcuaTreeItem.getActionError().equals(ValidationResult.OK)) {
				actionError = opcuaTreeItem.getActionError();
			}
		}

		setValid(actionError.isOk());
	}

	@Override
	public void setChildren(OpcuaTreeItem[] children) {
		// getChildren() starts as an empty array, so the first call has an old set to compare
		// against.
		ListenerHelper.refreshListeners(getChildren(), children, actionErrorChangeListener,
				OpcuaTreeItem.PROP_ACTION_ERROR);
		super.setChildren(children);
		validate();
	}

	public IObjectDefinition getObject() {
		return object;
	}

	private void removeCurrentBinding() {
		if (binding == null) {
			return;
		}
		// The context itself is kept and reused by the next initBinding.
		binding.dispose();
	}

	private void initBinding() {
		if (object == null) {
			return;
		}
		if (context == null) {
			context = new DataBindingContext();
		}

		IObservableValue valueObjectName = BeanProperties.value("name").observe(object);

		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		modelToTarget.setConverter(new Converter(String.class, String.class) {

			@Override
			public Object convert(Object fromObject) {
				// Reads the object field each time it converts, so the current object's hex ID is
				// used. An ID of "1F" and the name "Valve" give "1F - Valve".
				return String.format("%s - %s", object.getIdAsHex(), (String) fromObject);
			}
		});
		// With POLICY_NEVER, edits to the label are never written back to the object.
		binding = context.bindValue(valueNameLabel, valueObjectName,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTarget);
	}

	@Override
	public void dispose() {
		// The listeners are removed before super.dispose, which disposes the children.
		for (OpcuaTreeItem item : getChildren()) {
			item.removePropertyChangeListener(OpcuaTreeItem.PROP_ACTION_ERROR, actionErrorChangeListener);
		}
		super.dispose();
		if (context != null) {

			DataBindingContext oldContext = context;
			oldContext.getValidationRealm().exec(() -> oldContext.dispose());
			context = null;
		}
	}
}
