/*
 * Keeps a tree node for one diagnostic bit element in step with that element through Eclipse data
 * binding. The node's name follows the element's index and its elementValue follows the element's
 * value. Setting a new bit element drops the old bindings, fires a change event, then builds fresh
 * bindings on the new element. Disposing runs the base disposal first and then drops the bindings.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class BitDiagnosticTreeItem extends DiagnosticTreeItem
{
    public static final String PROP_BIT_ELEMENT = "bitElement";
    public static final String PROP_VALUE = "value";

    private IEtherNetIPDiagnosticBitElement bitElement;
    /**
     * Created on demand by initBinding and set back to null by removeCurrentBinding, so a non-null
     * value means bindings are live.
     */
    private DataBindingContext context;

    @Override
    public void dispose()
    {
        super.dispose();

        removeCurrentBinding();
    }

    public IEtherNetIPDiagnosticBitElement getBitElement()
    {
        return bitElement;
    }

    public void setBitElement(IEtherNetIPDiagnosticBitElement bitElement)
    {
        // The old bindings must be dropped first, or the previous element would keep writing into
        // this node's name and value.
        removeCurrentBinding();

        IEtherNetIPDiagnosticBitElement previousBitElement = this.bitElement;
        this.bitElement = bitElement;
        firePropertyChange(PROP_BIT_ELEMENT, previousBitElement, bitElement);

        // If the new element is null, no binding is made, and name and elementValue keep their
        // last values.
        initBinding();
    }

    private void initBinding()
    {
        if (bitElement == null)
            return;

        if (context == null)
            context = new DataBindingContext();

        IObservableValue valueThisName = BeanProperties.value("name").observe(this);
        // Index is the model and name is the target. Target-to-model is POLICY_NEVER, so a name
        // change never writes back to the index. An index of 3 shows as "Bit 3".
        IObservableValue valueCoreName = BeanProperties.value("index").observe(bitElement);
        UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
        modelToTarget.setConverter(new Converter(int.class, String.class) {

            @Override
            public Object convert(Object fromObject)
            {
               return String.format("Bit %s", fromObject);
            }
        });
        context.bindValue(valueThisName, valueCoreName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTarget);

        IObservableValue valueThisElementValue = BeanProperties.value("elementValue").observe(this);
        IObservableValue valueCoreValue = BeanProperties.value("value").observe(bitElement);
        // Null strategies select the default update policy in both directions, so elementValue and
        // the element's value follow each other either way.
        context.bindValue(valueThisElementValue, valueCoreValue, null, null);
    }

    private void removeCurrentBinding()
    {
        if (context == null)
            return;

        final DataBindingContext currentContext = context;
        // The field is cleared before the dispose is queued in the validation realm, so the next
        // initBinding always creates a fresh context.
        context = null;
        currentContext.getValidationRealm().exec(() -> currentContext.dispose());
    }
}
