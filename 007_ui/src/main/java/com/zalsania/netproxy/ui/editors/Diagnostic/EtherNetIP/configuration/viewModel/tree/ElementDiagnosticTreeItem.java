/*
 * Builds a tree node for one diagnostic configuration entry. Setting a configuration cascades: it
 * sets the instance element, which sets its object element, and each step replaces only its own
 * binding context. The object element binding copies name and type onto this node, and setType
 * then rebuilds the type label. The configuration binding turns each bit element in the
 * configuration's elements list into a BitDiagnosticTreeItem child. Keeping two contexts lets a
 * change of object element leave the children binding alone, and the reverse.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.ui.editors.editingSupport.TypeStringConstructor;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ElementDiagnosticTreeItem extends DiagnosticTreeItem
{
    public static final String PROP_CONFIG = "config";
    public static final String PROP_ELEMENT = "element";
    public static final String PROP_OBJECT_ELEMENT = "objectElement";
    public static final String PROP_TYPE = "type";

    private IEtherNetIPDiagnosticConfiguration config;
    private IInstanceElement element;
    private IObjectElement objectElement;
    private DataType<?> type;

    /**
     * Live only while config is non-null; feeds the children list.
     */
    private DataBindingContext configContext;
    /**
     * Live only while objectElement is non-null; feeds name and type.
     */
    private DataBindingContext objectElementContext;

    public IEtherNetIPDiagnosticConfiguration getConfig()
    {
        return config;
    }

    public void setConfig(IEtherNetIPDiagnosticConfiguration config)
    {
        // Passing the same reference returns early, so the bindings are not rebuilt and no event
        // fires.
        if (this.config == config)
            return;

        // A null config clears the element and the object element as well, which also drops the
        // name and type binding.
        setElement(config != null ? config.getInstanceElement() : null);

        removeConfigBinding();

        IEtherNetIPDiagnosticConfiguration previousConfig = this.config;
        this.config = config;
        firePropertyChange(PROP_CONFIG, previousConfig, config);

        initConfigBinding();
    }

    public void setElement(IInstanceElement element)
    {
        // Compared by identity, so an equal but distinct element still rebinds.
        if(this.element == element)
            return;

        // The object element is swapped before PROP_ELEMENT fires, so listeners on element already
        // see the matching object element.
        setObjectElement(element != null ? element.getObjectElement() : null);

        IInstanceElement previousElement = this.element;
        this.element = element;
        firePropertyChange(PROP_ELEMENT, previousElement, element);
    }

    public IInstanceElement getElement()
    {
        return element;
    }

    public void setObjectElement(IObjectElement objectElement)
    {
        if(this.objectElement == objectElement)
            return;

        removeObjectElementBinding();

        IObjectElement previousObjectElement = this.objectElement;
        this.objectElement = objectElement;
        firePropertyChange(PROP_OBJECT_ELEMENT, previousObjectElement, objectElement);

        initObjectElementBinding();
    }

    public IObjectElement getObjectElement()
    {
        return objectElement;
    }

    public void setType(DataType<?> type)
    {
        DataType previousType = this.type;
        this.type = type;
        firePropertyChange(PROP_TYPE, previousType, type);

        // Runs on every type change, including the first sync from the object element binding.
        // objectElement must be non-null here because its count is read, and the label combines
        // the type with that count.
        setElementTypeLabel(TypeStringConstructor.createTypeString(this.type, objectElement.getCount()));
    }

    public DataType<?> getType()
    {
        return type;
    }

    private void initConfigBinding()
    {
        if (config == null)
            return;

        if (configContext == null)
            configContext = new DataBindingContext();

        // Elements is the model and children is the target, with a one-way flow from model to
        // target. Each bit element is converted into a new child node, and the children never
        // write back to the config.
        IObservableList valueElements = BeanProperties.list("elements").observe(config);
        IObservableList valueChildren = BeanProperties.list("children").observe(this);

        UpdateListStrategy modelToTarget = new UpdateListStrategy();
        modelToTarget.setConverter(new Converter(IEtherNetIPDiagnosticBitElement.class, DiagnosticTreeItem.class) {

            @Override
            public Object convert(Object fromObject)
            {
                // A new node is built for each conversion, and setBitElement gives it its own
                // bindings to the bit element.
                BitDiagnosticTreeItem item = new BitDiagnosticTreeItem();
                item.setBitElement((IEtherNetIPDiagnosticBitElement)fromObject);
                return item;
            }
        });
        configContext.bindList(valueChildren, valueElements, new UpdateListStrategy(UpdateListStrategy.POLICY_NEVER), modelToTarget);
    }

    private void removeConfigBinding()
    {
        if (configContext == null)
            return;

        DataBindingContext oldConfigContext = configContext;
        // The dispose runs in the context's validation realm, and the field is then cleared so the
        // next initConfigBinding creates a new context.
        oldConfigContext.getValidationRealm().exec(() -> oldConfigContext.dispose());
        configContext = null;
    }

    private void initObjectElementBinding()
    {
        if (objectElement == null)
            return;

        if (objectElementContext == null)
            objectElementContext = new DataBindingContext();

        IObservableValue valueElNameLabel = BeanProperties.value(PROP_NAME).observe(this);
        IObservableValue valueElementName = BeanProperties.value(PROP_NAME).observe(objectElement);
        // The name is copied one way from the object element and never written back. The null
        // model-to-target strategy uses the default conversion.
        objectElementContext.bindValue(valueElNameLabel, valueElementName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

        IObservableValue valueThisType = BeanProperties.value(PROP_TYPE).observe(this);
        IObservableValue valueElementType = BeanProperties.value(PROP_TYPE).observe(objectElement);
        // Updating type through this binding calls setType, which also refreshes the type label.
        objectElementContext.bindValue(valueThisType, valueElementType, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
    }

    private void removeObjectElementBinding()
    {
        if (objectElementContext == null)
            return;

        DataBindingContext oldObjectElementContext = objectElementContext;
        oldObjectElementContext.getValidationRealm().exec(() -> oldObjectElementContext.dispose());
        objectElementContext = null;
    }

    @Override
    public void dispose()
    {
        // The base disposal disposes the child nodes first, then this node's two contexts are
        // dropped.
        super.dispose();

        removeConfigBinding();
        removeObjectElementBinding();
    }
}
