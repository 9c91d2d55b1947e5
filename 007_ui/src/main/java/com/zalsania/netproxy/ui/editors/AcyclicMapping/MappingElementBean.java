/*
 * Base view model for one row of an acyclic mapping table, kept in sync with a core
 * IAcyclicMapping through JFace data binding. setCoreMapping tears down the old binding and builds
 * a new one that links the instance and element properties both ways and copies the core size into
 * the string size property. Setting an instance or element derives the display name from the
 * object id in hex and the names involved. It also registers a shared listener that rebuilds the
 * name when those names change. The bean disposes itself when its core mapping fires a disposed
 * event, dropping listeners and binding.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.ui.utils.converter.IntegerToStringConverter;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Base class for mapping bean, holding common properties.
 * mapping like objects and services.
 *
 */

abstract public class MappingElementBean extends DisposableItem
{
    // properties, propert names and observables
    public static final String PROP_MODEL = "coreMapping";
    public static final String PROP_INSTANCE = "instance";
    public static final String PROP_ELEMENT = "element";
    public static final String PROP_NAME = "name";
    public static final String PROP_SIZE = "size";

    /**
     * Null until initBinding runs and again after removeBinding; recreated on each change of core
     * mapping.
     */
    protected DataBindingContext bindingContext;

    protected IAcyclicMapping coreMapping; // mapped item in core model

    /**
     * Each setter moves the name listeners from its old value to its new one and rebuilds the
     * name.
     */
    protected IInstance instance = null; // used for combo/text controls
    protected IInstanceElement element = null; // used for combo/text controls

    protected String name;
    // all other properties are inherited from the underlying core model

    protected String size = "0"; // not deriving from the core model


    /**
     * Listeners come off the current instance and element before the binding is removed, so later
     * name changes in the core objects no longer reach this bean.
     */
    @Override
    public void dispose()
    {
        if (instance != null)
        {
            removeInstanceListeners();
        }

        if (element != null)
        {
            removeElementListeners();
        }

        removeBinding();
        super.dispose();
    }

    // disposal
    private PropertyChangeListener disposeListener = evt -> dispose();
    /**
     * Shared by instance and object element listeners, so it branches on the event source.
     * Example: with no element set, an instance renamed to Inst2 whose object id in hex is H gives
     * "H / Inst2".
     */
    private PropertyChangeListener nameListener = evt -> {
        if (evt.getSource() instanceof IInstance)
        {
            String name;

            if (element == null)
            {
                name = String.format("%s / %s", ((IInstance)evt.getSource()).getObject().getIdAsHex(), evt.getNewValue());
            }
            else
            {
                // With an element set, an instance event comes from element.getInstance(),
                // registered in addElementListeners, so the object part is taken from the
                // element's definition.
                name = String.format("%s / %s / %s", element.getObjectElement().getObjectDefinition().getIdAsHex(), evt.getNewValue(), element.getObjectElement().getName());
            }


            setName(name);
        } // if

        if (evt.getSource() instanceof IObjectElement)
        {
            IObjectElement objElement = (IObjectElement)evt.getSource();

            // An object element rename keeps the element's instance name and puts the new element
            // name last.
            setName(String.format("%s / %s / %s", objElement.getObjectDefinition().getIdAsHex(), element.getInstance().getName(), evt.getNewValue()));
        } // if

    };


    /**
     * Getter for core model
     * @return core mapping object
     */
    public IAcyclicMapping getCoreMapping()
    {
        return coreMapping;
    }

    /**
     * Setter for core model object
     * @param coreMapping
     */
    public void setCoreMapping(IAcyclicMapping coreMapping)
    {
        // remove previous binding
        removeBinding();

        // The binding was removed while the field still held the old mapping, so its disposed
        // listener came off the right object; initBinding then attaches to the new one.
        IAcyclicMapping previousCoreMapping = this.coreMapping;

        this.coreMapping = coreMapping;

        firePropertyChange(MappingElementBean.PROP_MODEL, previousCoreMapping, coreMapping);

        initBinding();
    }

    /**
     * Getter for the instance property
     */
    public IInstance getInstance()
    {
        return instance;
    }

    /**
     * Set the instance and updated dependencies
     * @param instance
     */
    public void setInstance(IInstance instance)
    {
        // Old listeners go first so the previous instance stops driving this bean's name.
        if (this.instance != null)
        {
            removeInstanceListeners();
        }
        IInstance previousInstance = this.instance;

        this.instance = instance;

        firePropertyChange(PROP_INSTANCE, previousInstance, instance);

        // Clearing the instance leaves the current name as it was and adds no listeners.
        if (this.instance == null)
        {
            return;
        }
        // update name
        setName(String.format("%s / %s", this.instance.getObject().getIdAsHex(), this.instance.getName()));

        // Listeners are added only after the name has been set from the new instance.
        addInstanceListeners();
    }

    /**
     * Getter for instance element
     */
    public IInstanceElement getElement()
    {
        return element;
    }

    /**
     * Set the instance element and updated dependencies
     * @param element
     */
    public void setElement(IInstanceElement element)
    {
        if (this.element != null)
        {
            removeElementListeners();
        }

        IInstanceElement previousElement = this.element;

        this.element = element;

        firePropertyChange(PROP_ELEMENT, previousElement, element);

        // As with setInstance, a null element leaves the name unchanged and adds no listeners.
        if (element == null)
        {
            return;
        } // if

        // update name
        setName(String.format("%s / %s / %s", this.element.getObjectElement().getObjectDefinition().getIdAsHex(), this.element.getInstance().getName(), this.element.getObjectElement().getName()));

        addElementListeners();
    }

    /**
     * Getter for name
     * @return name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Setter for name
     * @param name
     */
    public void setName(String name)
    {
        String previousName = this.name;

        this.name = name;
        // The name is view-only; initBinding does not bind it to the core mapping.
        firePropertyChange(PROP_NAME, previousName, name);
    }

    /**
     * Getter for size
     * @return size of mapped element
     */
    public String getSize()
    {
        return size;
    }

    /**
     * Setter for size
     * @param size of mapped element
     */
    public void setSize(String size)
    {
        String previousSize = this.size;
        this.size = size;
        firePropertyChange(PROP_SIZE, previousSize, size);
    }

    /*
     * Initialization and removal of binding context for properties
     */
    protected void initBinding()
    {
        // Listening for disposed lets the bean dispose itself when its core mapping goes away.
        if (coreMapping != null)
        {
            coreMapping.addPropertyChangeListener("disposed", disposeListener);
        }

        bindingContext = new DataBindingContext();

        // Default two-way bindings keep the bean's instance and element in step with the core
        // mapping, so core changes pass through setInstance and setElement and refresh the name.
        bind(bindingContext, this, this.coreMapping, "instance", "instance");
        bind(bindingContext, this, this.coreMapping, "element", "element");

        IObservableValue viewModelSize = BeanProperties.value("size").observe(this);
        IObservableValue coreModelSize = BeanProperties.value("size").observe(coreMapping);
        UpdateValueStrategy modelToTargetSize = new UpdateValueStrategy();
        modelToTargetSize.setConverter(new IntegerToStringConverter());

        // Target to model is POLICY_NEVER, so the string size is never written back; model to
        // target converts the core integer size to text for this bean.
        bindingContext.bindValue(viewModelSize, coreModelSize, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTargetSize);
    }

    /**
     * Remove the data binding
     */
    protected void removeBinding()
    {
        if (coreMapping != null)
        {
            coreMapping.removePropertyChangeListener("disposed", disposeListener);
        }

        if (bindingContext != null)
        {
            DataBindingContext previousContext = bindingContext;
            // The context is copied to a local so the lambda disposes this one even after the
            // field is cleared, and disposal runs inside the context's validation realm; nulling
            // the field makes a second call skip it.
            previousContext.getValidationRealm().exec(() -> previousContext.dispose());
            bindingContext = null;
        }
    }

    /**
     * Default binding to all mapping items
     *
     * @param bindingContext
     * @param viewModel
     * @param coreModel
     * @param viewProperty
     * @param modelProperty
     */
    protected void bind(DataBindingContext bindingContext, AbstractBean viewModel, IBean coreModel,
                    String viewProperty, String modelProperty)
    {
        IObservableValue viewModelObservable = BeanProperties.value(viewProperty).observe(viewModel);
        IObservableValue coreModelObservable = BeanProperties.value(modelProperty).observe(coreModel);

        // Null strategies give default updates in both directions, with the view bean as target
        // and the core bean as model.
        bindingContext.bindValue(viewModelObservable, coreModelObservable, null, null);
    } // bind

    // add/remove name listeners
    private void addInstanceListeners()
    {
        instance.addPropertyChangeListener("name", nameListener);
    }

    private void removeInstanceListeners()
    {
        instance.removePropertyChangeListener("name", nameListener);
    }

    private void addElementListeners()
    {
        // The same listener goes on both the object element and its instance, so renaming either
        // updates the row name; removeElementListeners must mirror this pair.
        element.getObjectElement().addPropertyChangeListener("name", nameListener);
        element.getInstance().addPropertyChangeListener("name", nameListener);
    }

    private void removeElementListeners()
    {
        element.getObjectElement().removePropertyChangeListener("name", nameListener);
        element.getInstance().removePropertyChangeListener("name", nameListener);
    }
}
