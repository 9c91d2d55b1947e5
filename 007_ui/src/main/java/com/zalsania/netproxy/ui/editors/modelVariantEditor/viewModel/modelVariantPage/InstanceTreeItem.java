/*
 * Tree item for one instance. It keeps its name label bound both ways to the instance's name and
 * its children list fed one way from the instance's elements. A replaceable converter turns each
 * element into a child item. setInstance tears down the old binding, stores and announces the new
 * instance, binds again, and then takes the object definition from that instance. getElements
 * hands the children back as convertible elements for the caller.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
import com.zalsania.netproxy.core.convertion.IInstanceElementConvertable;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class InstanceTreeItem extends TreeItem  implements IInstanceConvertable{
    
    public static final String PROP_INSTANCE = "instance"; 
    public static final String PROP_OBJECT = "object";
     
    protected IInstance instance;
    protected IObjectDefinition object;
    
    /**
     * Default child factory: a plain element item parented to this instance item. It is captured
     * into the list strategy at bind time.
     */
    protected Converter baseModelToTargetConverter = new Converter(IInstanceElement.class, TreeItem.class) {         
        @Override
        public Object convert(Object fromObject) {
            ElementTreeItem item = new ElementTreeItem();
            item.setElement((IInstanceElement) fromObject);
            item.setParent(InstanceTreeItem.this);
            return item;
        }
    };
       
    protected DataBindingContext context;
    
    /**
     * A new converter only affects bindings made afterwards. Children built by an existing binding
     * keep the converter that was current when it was made.
     */
    public void setConverter(Converter modelToTargetConverter){
        baseModelToTargetConverter = modelToTargetConverter;
    }

    /**
     * There is no same-instance shortcut, so passing the current instance still rebinds. The
     * children are then rebuilt through the current converter.
     */
    public void setInstance(IInstance instance){
        removeCurrentBinding();         
        IInstance oldInstance = this.instance;
        this.instance = instance;
        firePropertyChange(PROP_INSTANCE, oldInstance, instance);
        initBinding();
        setObject(this.instance != null ? this.instance.getObject(): null);     
    }
    
    public IInstance getInstance(){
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
    
    private void removeCurrentBinding(){
        if (context == null){
            return;
        }
        final DataBindingContext oldContext = context;
        oldContext.getValidationRealm().exec(() -> oldContext.dispose());
        context = null;
    } 
    
    protected void initBinding(){
        if (instance == null){
            return;
        }
    
        if (context == null){
            context = new DataBindingContext();    
        }
        
        // object and TreeItem - Name (labels)
        IObservableValue valueInstanceName = BeanProperties.value("name").observe(instance);
        IObservableValue valueNameLabel = BeanProperties.value("name").observe(this);      
        // Default strategies both ways, so a rename of this item's name writes into the instance
        // too.
        context.bindValue(valueNameLabel, valueInstanceName);
       
        // object and TreeItem - Element array
        IObservableList valueElements = BeanProperties.list("elements").observe(instance);
        IObservableList valueChildren = BeanProperties.list("children").observe(this);
        UpdateListStrategy modelToTarget = new UpdateListStrategy();
        modelToTarget.setConverter(baseModelToTargetConverter);
        // Children are never written back to the instance's elements. Each element arriving from
        // the model, including every one present at bind time, becomes a child through the
        // converter.
        context.bindList(valueChildren, valueElements, new UpdateListStrategy(UpdateListStrategy.POLICY_NEVER), modelToTarget);      
    }

    @Override
    public void dispose() {
        super.dispose();
        removeCurrentBinding();    
    }

    /**
     * Each child is cast to a convertible element, so a child that does not implement that
     * interface throws ClassCastException. The order follows the children list.
     */
    @Override
    public IInstanceElementConvertable [] getElements() {
        TreeItem[] children = getChildren();
        IInstanceElementConvertable [] elements = new IInstanceElementConvertable[children.length];
        for (int i = 0; i < elements.length; i++){
            elements[i] = (IInstanceElementConvertable) children[i];
        }
        return elements;
    }
}
