/*
 * Builds a tree node for one instance. Its name is bound to the instance's name, and its object
 * property is set from the instance's object definition. Each setInstance replaces the single
 * binding context, and dispose drops it.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class InstanceDiagnosticTreeItem extends DiagnosticTreeItem
{
    public static final String PROP_INSTANCE = "instance";
    public static final String PROP_OBJECT = "object";

    private IInstance instance;
    private IObjectDefinition object;
    private DataBindingContext context;

    public void setInstance(IInstance instance)
    {
        // The earlier instance's name binding must go, or this node would stay linked to both
        // instances.
        removeCurrentBinding();

        IInstance previousInstance = this.instance;
        this.instance = instance;
        firePropertyChange(PROP_INSTANCE, previousInstance, instance);

        initBinding();

        // Runs after the binding is built. A null instance clears object, and object itself is
        // only assigned here, not bound.
        setObject(this.instance != null ? this.instance.getObject() : null);
    }

    public IInstance getInstance()
    {
        return instance;
    }

    public IObjectDefinition getObject()
    {
        return object;
    }

    public void setObject(IObjectDefinition object)
    {
        IObjectDefinition previousObject = this.object;
        this.object = object;
        firePropertyChange(PROP_OBJECT, previousObject, object);
    }

    private void removeCurrentBinding()
    {
        if (context == null)
            return;

        DataBindingContext oldContext = context;
        oldContext.getValidationRealm().exec(() -> oldContext.dispose());
        context = null;
    }

    private void initBinding()
    {
        if (instance == null)
            return;

        if (context == null)
            context = new DataBindingContext();

        IObservableValue valueInstanceName = BeanProperties.value(PROP_NAME).observe(instance);
        IObservableValue valueNameLabel = BeanProperties.value(PROP_NAME).observe(this);
        // With no strategies given, the defaults update both ways, so renaming this node also
        // renames the instance.
        context.bindValue(valueNameLabel, valueInstanceName);
    }

    @Override
    public void dispose()
    {
        super.dispose();

        // Base disposal runs first and disposes the children, then the name binding is dropped.
        removeCurrentBinding();
    }
}
