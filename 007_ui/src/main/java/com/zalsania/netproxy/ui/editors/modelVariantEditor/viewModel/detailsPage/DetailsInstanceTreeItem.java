/*
 * Specializes an instance tree item for the details page. Its binding shows the underlying
 * object's name prefixed with the object's hex id, and mirrors the instance's elements as child
 * items. Both bindings run only from the model to this item, so changes on the item never reach
 * the model. The binding context is created on first use and reused afterwards.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.detailsPage;

import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class DetailsInstanceTreeItem extends InstanceTreeItem {

	@Override
	protected void initBinding() {
		
		// Without an instance or its object there is nothing to bind; the item keeps its current
		// name and children.
		if (this.instance == null || this.instance.getObject() == null) {
			return;
		}
		
		if (context == null) {
			context = new DataBindingContext();
		}
		
		//add databinding for name of instance
		IObservableValue valueObjectName = BeanProperties.value("name").observe(instance.getObject());
		IObservableValue valueNameLabel = BeanProperties.value("name").observe(this);
		UpdateValueStrategy modelToTargetName = new UpdateValueStrategy();
		modelToTargetName.setConverter(new Converter(String.class, String.class) {
			
			@Override
			public Object convert(Object fromObject) {
				// The label is id then name: if getIdAsHex returns "1A" and the name is "Pump",
				// the label is "1A - Pump".
				return String.format("%s - %s", instance.getObject().getIdAsHex(), (String)fromObject);
			}
		});
		context.bindValue(valueNameLabel, valueObjectName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTargetName);

		// add databinding for elements of instance
		IObservableList valueElements = BeanProperties.list("elements").observe(instance);
		IObservableList valueChildren = BeanProperties.list("children").observe(this);
		UpdateListStrategy modelToTarget = new UpdateListStrategy();
		// Child items are produced from the element list by the inherited
		// baseModelToTargetConverter.
		modelToTarget.setConverter(baseModelToTargetConverter);
		context.bindList(valueChildren, valueElements, 
				new UpdateListStrategy(UpdateListStrategy.POLICY_NEVER), modelToTarget);
	}
}
