/*
 * Tree node for one object definition whose name label follows the definition's name one way,
 * shown as the definition's hex id, " - " and the name. Each setObject drops the current binding
 * and binds to the new definition in a context created on first use and disposed with the node.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ObjectTreeItem extends TreeItem {
	
	public static final String PROP_OBJECT = "object";
	private IObjectDefinition object;
	
	private DataBindingContext context;
	private Binding binding;
	/**
	 * Observes this node's own name property; the same observable is the target of every binding
	 * this node creates.
	 */
	private IObservableValue valueNameLabel = BeanProperties.value(TreeItem.PROP_NAME).observe(this);
	
	/**
	 * The old binding is disposed before the field changes; a null object leaves the node with no
	 * name binding.
	 */
	public void setObject(IObjectDefinition object) {
		removeCurrentBinding();
		IObjectDefinition oldObject = this.object;
		this.object = object;
		firePropertyChange(PROP_OBJECT, oldObject, object);
		
		initBinding();
	}
	
	public IObjectDefinition getObject() {
		return object;
	}

	private void removeCurrentBinding() {
		if (binding == null) {
			return;
		}
		binding.dispose();
	}
	
	private void initBinding() {
		if (object == null) {
			return;
		}
		
		if (context == null) {
			context = new DataBindingContext();
		}
		// Name binding
		IObservableValue valueObjectName = BeanProperties.value("name").observe(object);
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		modelToTarget.setConverter(new Converter(String.class, String.class) {
			
			@Override
			public Object convert(Object fromObject) {
				// Reads the object field each time a value converts, so it uses whichever
				// definition is currently set.
				return String.format("%s - %s", object.getIdAsHex(), (String) fromObject);
			}
			
		});
		binding = context.bindValue(
			valueNameLabel, 
			valueObjectName, 
			new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
			modelToTarget
		);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if (context != null) {
			DataBindingContext oldContext = context;
			// The context is disposed inside its validation realm and the field cleared, so a
			// later setObject would create a fresh context.
			oldContext.getValidationRealm().exec(() -> oldContext.dispose());
			context = null;
		}
	}

}
