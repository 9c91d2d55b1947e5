/*
 * Builds a tree node for one object definition, whose display name is the object's hex id joined
 * to its name and bound one way from the object's name. Unlike the other nodes, it keeps one
 * context for its whole life. Each setObject disposes only the single current Binding and adds a
 * new one, and dispose removes the whole context.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ObjectDiagnosticTreeItem extends DiagnosticTreeItem
{
    public static final String PROP_OBJECT = "object";

    private IObjectDefinition object;
    private DataBindingContext context;
    /**
     * The last binding added to context; setObject disposes it before binding the next object.
     */
    private Binding binding;
    /**
     * Created once when the node is built and reused as the target of every binding.
     */
    private IObservableValue valueNameLabel = BeanProperties.value(PROP_NAME).observe(this);

    public void setObject(IObjectDefinition object)
    {
        removeCurrentBinding();

        IObjectDefinition previousObject = this.object;
        this.object = object;
        firePropertyChange(PROP_OBJECT, previousObject, object);

        initBinding();
    }

    public IObjectDefinition getObject()
    {
        return object;
    }

    private void removeCurrentBinding()
    {
        if(binding == null)
            return;

        // Only this binding is disposed; the context stays and is reused by initBinding.
        binding.dispose();
    }

    private void initBinding()
    {
        if (object == null)
            return;

        if (context == null)
            context = new DataBindingContext();

        IObservableValue valueObjectName = BeanProperties.value(PROP_NAME).observe(object);

        UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
        modelToTarget.setConverter(new Converter(String.class, String.class) {

            @Override
            public Object convert(Object fromObject)
            {
                // The object field is read each time a conversion runs, so the label uses the
                // current object's id. An id string H and a name N give "H - N".
                return String.format("%s - %s", object.getIdAsHex(), (String) fromObject);
            }
        });
        binding = context.bindValue(valueNameLabel, valueObjectName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTarget);
    }

    @Override
    public void dispose()
    {
        super.dispose();

        // Disposing the context also disposes the binding it holds. A node that never had an
        // object has no context, so there is nothing to drop.
        if (context == null)
            return;

        DataBindingContext oldContext = context;
        oldContext.getValidationRealm().exec(() -> oldContext.dispose());
        context = null;
    }
}
