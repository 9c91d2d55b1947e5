/*
 * Tree item for one object definition whose name label shows the object's hex id, a dash and its
 * name. setObject disposes the previous binding, then binds the label one way from the object's
 * name; dispose releases the whole context.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ObjectMqttTreeItem extends MqttTreeItem {
    public static final String PROP_OBJECT = "object";

    private IObjectDefinition object;

    private DataBindingContext context;

    private Binding binding;
    /**
     * Observes this item's own name; created once with the item and reused by every binding.
     */
    private IObservableValue valueNameLabel = BeanProperties.value(MqttTreeItem.PROP_NAME).observe(this);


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
        if (binding == null){
            return;
        }
        // Only the binding is disposed; the context is kept and reused by the next initBinding.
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
                // Reads the object field at conversion time, so a name of Pump shows as "<hex id>
                // - Pump" for the current object.
                return String.format("%s - %s", object.getIdAsHex(), (String) fromObject);
            }
        });
        // POLICY_NEVER from label to model means renaming the row never renames the object.
        binding = context.bindValue(valueNameLabel, valueObjectName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTarget);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (context != null) {
            context.getValidationRealm().exec(new Runnable() {
                public void run() {
                    context.dispose();
                }
            });
            context = null;
        }
    }
}
