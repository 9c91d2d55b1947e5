/*
 * Tree item that mirrors one instance element through two binding contexts. The object element
 * context copies the definition's name, type, count, attributes and description into this item in
 * one direction only. Each arriving type or count rebuilds the type label and resets the value to
 * the definition's default. The instance element context binds value and overriden flag both ways,
 * so editing the item writes through to the element. setElement swaps the object element before
 * binding the instance element. The definition's default therefore lands first, and the initial
 * model-to-target update then replaces it with the element's own value.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.convertion.IInstanceElementConvertable;
import com.zalsania.netproxy.ui.editors.editingSupport.TypeStringConstructor;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ElementTreeItem extends TreeItem implements IInstanceElementConvertable {

    public static final String PROP_ELEMENT = "element";
    public static final String PROP_OBJECT_ELEMENT = "objectElement";
    
    public static final String PROP_TYPE = "type";
    public static final String PROP_COUNT = "count";
    public static final String PROP_OVERRIDEN_VALUE = "overridenValue";
     
    protected IInstanceElement element;
    private IObjectElement objectElement;
    
    private DataType<?> type;
    private int count;
    private boolean overridenValue;
    
    protected DataBindingContext instanceElementContext;
	private DataBindingContext objectElementContext;
    
    public void setElement(IInstanceElement element){
        if (this.element == element){
            return;
        }
        // The old two-way value binding is removed before the object element changes. Otherwise
        // the default value that setType and setCount push would be written into the outgoing
        // element.
        removeInstanceElementBinding();
        setObjectElement(element != null ? element.getObjectElement() : null);
        
        removeInstanceElementBinding();
        IInstanceElement oldElement = this.element;
        this.element = element;
        firePropertyChange(PROP_ELEMENT, oldElement, element);
        initInstanceElementBinding();  
    }
  
    public IInstanceElement getElement(){
        return element;
    }
    
    /**
     * Passing the current object element returns at once, leaving the bindings untouched. Null
     * clears the bindings and binds nothing.
     */
    public void setObjectElement(IObjectElement objectElement){
        if (this.objectElement == objectElement){
            return;
        }
        removeObjectElementBinding();
        IObjectElement oldObjectElement = this.objectElement;
        this.objectElement = objectElement;
        firePropertyChange(PROP_OBJECT_ELEMENT, oldObjectElement, objectElement);
        initObjectElementBinding();  
        
    }
    
    public IObjectElement getObjectElement(){
        return objectElement;
    }

    /**
     * objectElement must not be null here. Any type change discards the current value and puts
     * back the definition's default, so it marks the value as not overridden.
     */
    public void setType(DataType<?> type) {
        DataType oldType = this.type;
        this.type = type;
        firePropertyChange(PROP_TYPE, oldType, type);
        setElementTypeLabel(TypeStringConstructor.createTypeString(this.type, count));
        
        setValue(objectElement.getDefaultValue());
    }

    public DataType<?> getType() {
        return type;
    }
    
    public void setCount(int count) {
        Integer oldCount = this.count;
        this.count = count;
        firePropertyChange(PROP_COUNT, oldCount, count);
        setElementTypeLabel(TypeStringConstructor.createTypeString(this.type, this.count));
        setValue(objectElement.getDefaultValue());
    }
    
    public int getCount() {
        return count;
    }
    
    public void setOverridenValue(boolean overriden){
        Boolean oldValue = overridenValue;
        overridenValue = overriden;
        firePropertyChange(PROP_OVERRIDEN_VALUE, oldValue, overriden);
    }
    
    public boolean getOverridenValue(){
        return overridenValue;
    }
    
    /**
     * Overridden is decided by reference, so a value equal to the default but held in a different
     * object counts as overridden. This needs a non-null objectElement.
     */
    @Override
    public void setValue(ElementValue elementValue) {
        super.setValue(elementValue);
        setOverridenValue(elementValue != objectElement.getDefaultValue());
    }
    
    /**
     * The context is disposed inside its own validation realm, where its bindings live. The field
     * is then cleared so the next binding builds a new context.
     */
    private void removeInstanceElementBinding() {
        if (instanceElementContext == null){
            return;
        }
        final DataBindingContext oldContext = instanceElementContext;
        oldContext.getValidationRealm().exec(() -> oldContext.dispose());
        instanceElementContext = null;
    }

    /**
     * Does nothing without an element. Both bindings use default strategies in each direction, and
     * the initial sync copies the element's value and overriden flag into this item.
     */
    protected void initInstanceElementBinding() {
        if (element == null){
            return;
        }
        if (instanceElementContext == null){
            instanceElementContext = new DataBindingContext();
        }
        
        // InstanceElement value - TreeIten value
        IObservableValue thisElementValue = BeanProperties.value("value").observe(this);
        IObservableValue valueElementValue = BeanProperties.value("value").observe(element);
        instanceElementContext.bindValue(thisElementValue, valueElementValue, null, null);
        
        // InstanceElement overriden value - TreeIten overriden value
        IObservableValue valueElementOverriden = BeanProperties.value("overriden").observe(element);
        IObservableValue thisOverriden = BeanProperties.value(ElementTreeItem.PROP_OVERRIDEN_VALUE).observe(this);
        instanceElementContext.bindValue(thisOverriden, valueElementOverriden, null, null);
    }
    
	private void removeObjectElementBinding() {
		if (objectElementContext == null){
			return;
		}
		final DataBindingContext oldContext = objectElementContext;
		oldContext.getValidationRealm().exec(() -> oldContext.dispose());
		objectElementContext = null;
	}
  
    private void initObjectElementBinding() {
    	if (objectElement == null){
			return;
		}
        if (objectElementContext == null){
            objectElementContext = new DataBindingContext();
        }
        
        // InstanceElementObject - TreeIten
        IObservableValue valElNameLabel = BeanProperties.value("elementNameLabel").observe(this);
        IObservableValue valueElementName = BeanProperties.value("name").observe(objectElement);
        // POLICY_NEVER from target to model keeps this item from ever writing the name back into
        // the object element. The default model-to-target strategy still pushes the initial value
        // and later changes.
        objectElementContext.bindValue(valElNameLabel, valueElementName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
        
        // InstanceElementObject - TreeIten
        IObservableValue valueThisType = BeanProperties.value(ElementTreeItem.PROP_TYPE).observe(this);
        IObservableValue valueElementType = BeanProperties.value("type").observe(objectElement);
        // The initial push of type and, below, count goes through setType and setCount, so each
        // one resets the value to the default while binding.
        objectElementContext.bindValue(valueThisType, valueElementType, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
        
        // InstanceElementObject - TreeIten
        IObservableValue valueThisCount = BeanProperties.value(ElementTreeItem.PROP_COUNT).observe(this);
        IObservableValue valueElementCount = BeanProperties.value("count").observe(objectElement);
        objectElementContext.bindValue(valueThisCount, valueElementCount, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
        
        // InstanceElementObject - TreeIten
        IObservableValue valueThisAttr = BeanProperties.value("elementAttributes").observe(this);
        IObservableValue valueElementAttr = BeanProperties.value("attributes").observe(objectElement);
        objectElementContext.bindValue(valueThisAttr, valueElementAttr, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
        
        // InstanceElementObject - TreeIten
        IObservableValue valElDescriptionLabel = BeanProperties.value("elementDescriptionLabel").observe(this);
        IObservableValue valueElementDescription = BeanProperties.value("description").observe(objectElement);
        objectElementContext.bindValue(valElDescriptionLabel, valueElementDescription, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
    }

    /**
     * Both contexts are released after the base cleanup. Each removal is a no-op when its context
     * is already gone.
     */
    @Override
    public void dispose() {
        super.dispose();
        removeInstanceElementBinding();
        removeObjectElementBinding();
    }

    public String getUnit() {
        return "";
    }

    /**
     * No unit, min or max at this level: the unit is the empty code, as an element without a unit
     * has in the model; min and max are null, which callers must accept.
     */
    public ElementValue getMin() {
        return null;
    }

    public ElementValue getMax() {
        return null;
    }
    
}
