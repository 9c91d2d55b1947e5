/*
 * Holds the display values of one IInstanceElement for the IO configuration editor and keeps them
 * in step with the model. setElement disposes any previous binding context and then builds a new
 * one in initBinding. That context ties each bean property to a model property: the "name" of the
 * owning object, of the instance and of the object element, and the "type" and "count" of the
 * object element. Bean-to-model updates are set to POLICY_NEVER, so data flows only from model to
 * bean. setType and setCount both recompute typeName, so typeName always reflects the current type
 * and count.
 */
package com.zalsania.netproxy.ui.editors.ioConfigurationEditor;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.ui.editors.editingSupport.TypeStringConstructor;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * This bean binds the element values to the object model. 
 */
public class IOConfigurationElemenentBean extends DisposableItem
{
	/**Property Keys*/
	public static final String PROP_OBJECT_NAME = "objectName"; //$NON-NLS-1$
	/**
	 * Each key must match a getter/setter pair (for example "instanceName" to
	 * getInstanceName/setInstanceName). initBinding observes this bean through BeanProperties by
	 * these names, and firePropertyChange reports under them.
	 */
	public static final String PROP_INSTANCE_NAME = "instanceName"; //$NON-NLS-1$
	public static final String PROP_ELEMENT_NAME = "elementName"; //$NON-NLS-1$
	public static final String PROP_TYPE_NAME = "typeName"; //$NON-NLS-1$
	public static final String PROP_TYPE = "type"; //$NON-NLS-1$
	public static final String PROP_COUNT = "count"; //$NON-NLS-1$
	
	/**
	 * Null until the first setElement, and briefly null inside setElement between removeBinding
	 * and initBinding; each context is owned by this bean and disposed when replaced.
	 */
	private DataBindingContext bindingContext;
	
	private IInstanceElement element;
	
	private String objectName;
	private String instanceName;
	private String elementName;
	private String typeName;
	private DataType<?> type;
	/**
	 * Starts at 0 and holds that value until the binding pushes the model's count.
	 */
	private int count;
	
	public String getObjectName(){return objectName;}
	public void setObjectName(String value)
	{
		String oldValue = objectName;
		objectName = value;
		firePropertyChange(PROP_OBJECT_NAME, oldValue, value);
	}

	public String getInstanceName(){return instanceName;}
	public void setInstanceName(String value)
	{
		String oldValue = instanceName;
		instanceName = value;
		firePropertyChange(PROP_INSTANCE_NAME, oldValue, value);
	}

	public String getElementName(){return elementName;}
	public void setElementName(String value)
	{
		String oldValue = elementName;
		elementName = value;
		firePropertyChange(PROP_ELEMENT_NAME, oldValue, value);
	}
	
	public String getTypeName(){return typeName;}
	public void setTypeName(String value)
	{
		String oldValue = typeName;
		typeName = value;
		firePropertyChange(PROP_TYPE_NAME, oldValue, value);
	}
	
	public DataType<?> getType(){return type;}
	public void setType(DataType<?> value)
	{
		DataType<?> oldValue = type;
		type = value;
		firePropertyChange(PROP_TYPE, oldValue, value);
		// The type event fires before typeName changes, and the current count is used, so a count
		// that arrives later in binding order triggers another recomputation through setCount.
		setTypeName(TypeStringConstructor.createTypeString(type, count));
	}
	
	public int getCount(){return count;}
	public void setCount(int value)
	{
		// Boxed so the old and new values reach firePropertyChange as objects.
		Integer oldValue = count;
		count = value;
		firePropertyChange(PROP_COUNT, oldValue, value);
		setTypeName(TypeStringConstructor.createTypeString(type, count));
	}
	
	/**
	 * The IInstanceElement related to this bean.
	 * Setting the element binds the bean properties to the element
	 * via databinding mechanisms.
	 * @return The elementproperty.
	 */
	public IInstanceElement getElement(){return element;}
	public void setElement(IInstanceElement value)
	{
		// The old context is removed first so it stops pushing values from the previous element
		// into this bean once element changes.
		removeBinding();
		IInstanceElement oldValue = element;
		element = value;
		firePropertyChange("element", oldValue, value); //$NON-NLS-1$
		// initBinding dereferences element at once, so value must be non-null here.
		initBinding();
	}
	
	/**
	 * Initialize the binding of the properties within this class to the corresponding properties
	 * within the model elements.
	 */
	private void initBinding()
	{
		bindingContext = new DataBindingContext();
		
		IObservableValue thisObjectName = BeanProperties.value(PROP_OBJECT_NAME).observe(this);
		// The object name is read two steps away, from the object that owns the element's
		// instance.
		IObservableValue modelObjectName = BeanProperties.value("name").observe(element.getInstance().getObject());
		// POLICY_NEVER means edits on the bean side are never written to the model; the null
		// model-to-bean strategy uses the default, so the model value is copied in when binding
		// and again whenever it changes.
		bindingContext.bindValue(thisObjectName, modelObjectName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		
		
		IObservableValue thisInstanceName = BeanProperties.value(PROP_INSTANCE_NAME).observe(this);
		IObservableValue modelInstanceName = BeanProperties.value("name").observe(element.getInstance());
		bindingContext.bindValue(thisInstanceName, modelInstanceName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		
		IObservableValue thisElementName = BeanProperties.value(PROP_ELEMENT_NAME).observe(this);
		IObservableValue modelElementName = BeanProperties.value("name").observe(element.getObjectElement());
		bindingContext.bindValue(thisElementName, modelElementName, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		
		IObservableValue thisType = BeanProperties.value(PROP_TYPE).observe(this);
		IObservableValue modelType = BeanProperties.value("type").observe(element.getObjectElement());
		bindingContext.bindValue(thisType, modelType, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		
		IObservableValue thisCount = BeanProperties.value(PROP_COUNT).observe(this);
		IObservableValue modelCount = BeanProperties.value("count").observe(element.getObjectElement());
		bindingContext.bindValue(thisCount, modelCount, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
	}
	
	/**
	 * This method removed the binding created by the initBinding().
	 */
	private void removeBinding()
	{
		if(bindingContext != null)
		{
			final DataBindingContext oldContext = bindingContext;
			// The context is copied to a final local because the field is cleared right after; if
			// exec defers the work to its realm, the lambda still disposes the right context.
			oldContext.getValidationRealm().exec(() ->
			{
				oldContext.dispose();
			});
			
			bindingContext = null;
		}
	}
}
