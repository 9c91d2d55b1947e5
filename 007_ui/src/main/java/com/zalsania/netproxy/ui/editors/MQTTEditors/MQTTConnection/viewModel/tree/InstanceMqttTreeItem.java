/*
 * Tree item for one application instance. setInstance drops the old name binding, binds this
 * item's name to the instance's name in both directions, and copies the instance's object
 * definition into the object property, or null when there is no instance. dispose releases the
 * binding after the base disposal.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class InstanceMqttTreeItem extends MqttTreeItem {
    public static final String PROP_INSTANCE = "instance";
    public static final String PROP_OBJECT = "object";

    private IInstance instance;
    private IObjectDefinition object;

    private DataBindingContext context;

    public void setInstance(IInstance instance) {
        removeCurrentBinding();
        IInstance oldInstance = this.instance;
        this.instance = instance;
        firePropertyChange(PROP_INSTANCE, oldInstance, instance);
        initBinding();
        // Read once at assignment; later changes to the instance's object are not tracked here.
        setObject(this.instance != null ? this.instance.getObject() : null);
    }

    public IInstance getInstance() {
        return instance;
    }

    public IObjectDefinition getObject() {
        return object;
    }

    public void setObject(IObjectDefinition object) {
        IObjectDefinition oldObject = this.object;
        this.object = object;
        firePropertyChange(PROP_OBJECT, oldObject, object);
    }

    private void removeCurrentBinding() {
        if (context == null) {
            return;
        }
        // Disposal runs inside the context's validation realm, and clearing the field makes the
        // next initBinding create a fresh context.
        context.getValidationRealm().exec(new Runnable() {
            public void run() {
                context.dispose();
            }
        });
        context = null;
    }

    private void initBinding() {
        if (instance == null) {
            return;
        }
        if (context == null) {
            context = new DataBindingContext();
        }
        IObservableValue valueInstanceName = BeanProperties.value("name").observe(instance);
        IObservableValue valueNameLabel = BeanProperties.value(MqttTreeItem.PROP_NAME).observe(this);
        // Default strategies copy the instance name into the label at once and write label edits
        // back to the instance.
        context.bindValue(valueNameLabel, valueInstanceName);
    }

    @Override
    public void dispose() {
        super.dispose();
        removeCurrentBinding();
    }
}
