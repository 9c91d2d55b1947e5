package com.zalsania.netproxy.ui.editors.WebAndOPCUAEditor.viewModel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.converters.IInstanceToInstanceTreeItemConverter;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.converters.InstanceTreeItemToIInstanceConverter;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ObjectTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.TreeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;

/**
 * The view model for the web and OPC UA editor
 */
public class WebAndOPCUAEditorBean extends AbstractBean
{
    public final static String PROP_NUMBER_FORMAT = "numberFormat";
	public final static String PROP_INSTANCES = "instances";
    public final static String PROP_LABELS = "labels";

    private ILabelDependentInstanceContainer coreModel;
    private DataBindingContext m_bindingContext;

    private TreeItem rootItem = new TreeItem();
    private EditorNumberFormat numberFormat = EditorNumberFormat.Dec;
    private InstanceTreeItem[] instances = new InstanceTreeItem[0];
    private String[] labels = new String[0];
	
    /**
     * The Constructor
     *
     * @param coreModel the corresponding core model 
     */
    public WebAndOPCUAEditorBean(ILabelDependentInstanceContainer coreModel)
    {
    	this.coreModel = coreModel;
        // The bindings are set up once, here. With default strategies they copy the core model's
        // instances and labels into this bean straight away.
        m_bindingContext = initDataBinding();
    }
    
    /**
     * Dispose all bean elements
     */
    public void dispose()
    {
    	// The root item is disposed first. Its object items and their instance items go with it.
    	rootItem.dispose();
    	// dispose all bindings within the validation realm
        m_bindingContext.getValidationRealm().exec(() -> m_bindingContext.dispose());
    }
    
    /**
     * Returns the core model
     *
     * @return the core model
     */
    public ILabelDependentInstanceContainer getCoreModel()
    {
    	return coreModel;
    }

    /**
     * Returns the root item
     * 
     * @return the root item
     */
	public TreeItem getRootItem() {
		return rootItem;
	}

	/**
	 * Returns the number format
	 * 
	 * @return the number format
	 */
    public EditorNumberFormat getNumberFormat() {
		return numberFormat;
	}

    /**
     * Sets the number format
     * 
     * @param numberFormat the new number format
     */
    public void setNumberFormat(EditorNumberFormat numberFormat) {
        EditorNumberFormat oldFormat = this.numberFormat;
        this.numberFormat = numberFormat;
        firePropertyChange(PROP_NUMBER_FORMAT, oldFormat, numberFormat);
    }

    /**
     * Returns the current instances (all instances of all objects)
     * 
     * @return all instances
     */
    public InstanceTreeItem[] getInstances()
	{
		return instances;
	}
    
    /**
     * Updates, adds or removes instances
     * 
     * @param newInstances the new instances
     */
	public void setInstances(InstanceTreeItem[] newInstances)
	{
		// Both locals hold the array being replaced. The change event fires before removed items
		// are disposed, so listeners still see live items in the old value.
		InstanceTreeItem[] oldInstances = instances;
		InstanceTreeItem[] previousInstances = instances;
		this.instances = newInstances;
		firePropertyChange(PROP_INSTANCES, previousInstances, instances);
		
		// Only items in the old array and not in the new one are disposed. Items kept across the
		// update stay alive.
		Object[] removed = ArrayComparer.getRemoved(oldInstances, newInstances);
		for (Object instanceItem : removed) {
			((InstanceTreeItem)instanceItem).dispose();
		}
		
		// Create object items and attach instances to it 
		Set<ObjectTreeItem> objectItems = new HashSet<ObjectTreeItem>(Arrays.asList(getObjectItems()));
		// ... use a map for sorting the objects (by id's)
		Map<ObjectTreeItem, List<InstanceTreeItem>> mapItems = new TreeMap<ObjectTreeItem, List<InstanceTreeItem>>(new Comparator<ObjectTreeItem>() {
			@Override
			public int compare(ObjectTreeItem o1, ObjectTreeItem o2) {
				return Long.compare(o1.getObject().getId(), o2.getObject().getId());
			}
		});
		
		for (InstanceTreeItem instanceItem : newInstances) {
			List<InstanceTreeItem> instanceItemList = null;
			// Looks in the map first, then among existing items, and only then creates a new item.
			// This gives each object exactly one item. instanceItemList stays null here only when
			// the object was already in the map.
			ObjectTreeItem objItem = getObjectItemFromSet(mapItems.keySet(), instanceItem.getObject());
			if (objItem == null) {
				objItem = getObjectItemFromSet(objectItems, instanceItem.getObject());
				if (objItem == null) {
					objItem = new ObjectTreeItem();
					objItem.setObject(instanceItem.getObject());
				}
				instanceItemList = new ArrayList<InstanceTreeItem>();
				mapItems.put(objItem, instanceItemList);
			}
			if (instanceItemList == null) {
				instanceItemList = mapItems.get(objItem);
			}
			instanceItemList.add(instanceItem);
		}
		
		// Children follow the order of newInstances within each object. Objects follow the map's
		// ID order.
		for (ObjectTreeItem objItem : mapItems.keySet()) {
			List<InstanceTreeItem> instanceItems = mapItems.get(objItem);
			objItem.setChildren(instanceItems.toArray(new TreeItem[0]));
			for (InstanceTreeItem instanceItem : instanceItems) {
				instanceItem.setParent(objItem);
			}
		}

		// Root children are replaced first. Object items that were not reused are then disposed,
		// which also covers objects with no instances left.
		TreeItem[] oldObjects = rootItem.getChildren();
		rootItem.setChildren(mapItems.keySet().toArray(new TreeItem[0]));
		Object[] removedObjectItems = ArrayComparer.getRemoved(oldObjects, rootItem.getChildren());
		for (Object objectItem : removedObjectItems) {
			((TreeItem)objectItem).dispose();
		}
	}

	/**
	 * Returns the label keys
	 * 
	 * @return the labels
	 */
    public String[] getLabels()
    {
    	return labels;
    }

    /**
     * Sets the new label keys
     * 
     * @param newLabels the new labels
     */
    public void setLabels(String[] newLabels)
    {
    	String[] oldLabels = labels;
    	labels = newLabels;
        firePropertyChange(PROP_LABELS, oldLabels, newLabels);
    }
 
    /**
     * Returns all corresponding tree items as array
     * 
     * @return all object items
     */
    private ObjectTreeItem[] getObjectItems()
    {
    	// The cast holds because setInstances only ever puts ObjectTreeItem keys under the root.
    	TreeItem[] items = rootItem.getChildren();
    	ObjectTreeItem[] objectItems = new ObjectTreeItem[items.length];
    	for (int i = 0; i < objectItems.length; i++) {
    		objectItems[i] = (ObjectTreeItem)items[i];
    	}
    	return objectItems;
    }
    
    /**
     * Return ObjectTreeItem from set, identified by the corresponding
     * object, but return null if no object was found
     * 
     * @param set the set filter
     * @param object the object to find
     * @return the corresponding object item or null
     */
    private ObjectTreeItem getObjectItemFromSet(Collection<ObjectTreeItem> set, IObjectDefinition object)
    {	
    	// Matches by reference, not equals(). The same definition instance must be used on both
    	// sides.
    	Optional<ObjectTreeItem> opt = set.stream().filter(objectItem -> objectItem.getObject() == object).findFirst();
    	if (opt.isPresent()) {
    		return opt.get();
    	}
    	return null;
    }
    
    /**
     * Initializes all bindings
     * 
     * @return the DataBindingContext
     */
    private DataBindingContext initDataBinding() {
        DataBindingContext context = new DataBindingContext();
        
        // bind instances
        IObservableList thisInstances = BeanProperties.list(PROP_INSTANCES).observe(this);
        // The core model must expose "instances" and "labels" as bean properties that fire change
        // events, or changes reach this bean only once, at construction.
        IObservableList coreModelInstances = BeanProperties.list(PROP_INSTANCES).observe(coreModel);
        UpdateListStrategy targetToModel = new UpdateListStrategy();
        UpdateListStrategy modelToTarget = new UpdateListStrategy();

        // Tree items are turned back into core instances when the bean changes. Core instances are
        // wrapped as tree items in the other direction.
        targetToModel.setConverter( new InstanceTreeItemToIInstanceConverter());
        modelToTarget.setConverter( new IInstanceToInstanceTreeItemConverter());
        context.bindList(thisInstances, coreModelInstances, targetToModel, modelToTarget);
        
        // bind labels
        IObservableList thisLabels = BeanProperties.list(PROP_LABELS).observe(this);
        IObservableList coreModelLabels = BeanProperties.list(PROP_LABELS).observe(coreModel);
        // Labels are plain strings on both sides, so no converters are needed.
        context.bindList(thisLabels, coreModelLabels, null, null);
        return context;
    }

}
