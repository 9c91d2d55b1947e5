/*
 * Keeps an editor-side tree of OPC UA elements, grouped first by object definition and then by
 * instance, in step with one IOPCUAConfiguration. The constructor binds the labels list in both
 * directions with the config. It then listens to the config's "elements" property and rebuilds the
 * grouping on each change, and it disposes itself when the config fires "disposed".
 * createGroupedBeans reuses the object and instance items already under rootItem when they match
 * by identity, so these items outlive a rebuild. Items that drop out of the tree are disposed,
 * object items in createGroupedBeans and instance items in setElements.
 */
package com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.tree.InstanceOpcuaTreeItem;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.tree.ObjectOpcuaTreeItem;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.tree.OpcuaTreeItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;

/**
 * UI bean for the OPC UA actions editor.
 * 
 *
 */
public class OPCUAActionsEditorBean extends DisposableItem {

  public static final String PROP_ELEMENT = "elements";
  public static final String PROP_LABELS  = "labels";

  /**
   * Created in initDataBinding during construction and disposed in dispose on its validation
   * realm.
   */
  private DataBindingContext m_bindingContext;

  private IOPCUAConfiguration                   config;
  /**
   * Flat list of every instance item, ordered by object id and then by instance index; the
   * constructor replaces the initial empty array at once.
   */
  private InstanceOpcuaTreeItem[]               elements = new InstanceOpcuaTreeItem[0];
  /**
   * The same root lives as long as the bean; only its children are replaced, and they are
   * ObjectOpcuaTreeItems, each holding InstanceOpcuaTreeItem children.
   */
  private OpcuaTreeItem                         rootItem = new OpcuaTreeItem();
  private String[]                              labels   = new String[0];

  private PropertyChangeListener setElementsListener = new PropertyChangeListener() {

    @Override
    public void propertyChange(PropertyChangeEvent event) {
      // Any other value, including null, is ignored and leaves the current elements unchanged.
      if(event.getNewValue() instanceof IOPCUAElement[]) {
        OPCUAActionsEditorBean.this.setElements(createGroupedBeans((IOPCUAElement[]) event.getNewValue()));
      }
      
    }
  };

  private PropertyChangeListener dispose = evt -> dispose();

  /**
   * Constructor
   * 
   * @param config
   */
  public OPCUAActionsEditorBean(IOPCUAConfiguration config) {
    // Must be assigned before initDataBinding, which observes the config's labels.
    this.config = config;

    initDataBinding();
    this.config.addPropertyChangeListener("elements", setElementsListener);
    // Initial fill from the config's current elements, done after the listener is registered.
    setElements(createGroupedBeans(config.getElements()));
    
    this.config.addPropertyChangeListener("disposed", dispose);
  }
  
  @Override
  public void dispose() {
    
    super.dispose();

    config.removePropertyChangeListener("elements", setElementsListener);
    config.removePropertyChangeListener("disposed", dispose);
    // The binding context is disposed inside the validation realm because its observables belong
    // to that realm.
    m_bindingContext.getValidationRealm().exec(()-> m_bindingContext.dispose());
    rootItem.dispose();
  }


  /**
   * @return the rootItem
   */
  public OpcuaTreeItem getRootItem() {
    return rootItem;
  }


  /**
   * Get the elements
   * 
   * @return the elements
   */
  public InstanceOpcuaTreeItem[] getElements() {
    return elements;
  }


  /**
   * Set the elements
   * 
   * @param elements the elements to set
   */
  public void setElements(InstanceOpcuaTreeItem[] elements) {
    // oldElements and oldValue hold the same reference; one is used for the event and the other to
    // find removed items.
    InstanceOpcuaTreeItem[] oldElements = this.elements;

    InstanceOpcuaTreeItem[] oldValue = this.elements;
    this.elements = elements;
    // The event fires before removed items are disposed, so listeners get the new array while the
    // old items are still usable.
    firePropertyChange(PROP_ELEMENT, oldValue, elements);
    
    //dispose removed elements
    for (Object item : ArrayComparer.getRemoved(oldElements, this.elements)) {
      ((InstanceOpcuaTreeItem)item).dispose();
    }
  }

  /**
   * Get the labels
   * 
   * @return the labels
   */
  public String[] getLabels() {
    return labels;
  }

  /**
   * Set the labels
   * 
   * @param labels the labels to set
   */
  public void setLabels(String[] labels) {
    String[] labels1 = this.labels;
    this.labels = labels;
    firePropertyChange(PROP_LABELS, labels1, labels);
  }

  /**
   * Sets up data binding.
   */
  private void initDataBinding() {    
    m_bindingContext = new DataBindingContext();

    // With null strategies bindList uses the default update strategies in both directions, so
    // labels flow from the config into this bean and back.
    IObservableList thisLabels = BeanProperties.list(PROP_LABELS).observe(this);
    IObservableList coreModelLabels = BeanProperties.list(PROP_LABELS).observe(config);
    m_bindingContext.bindList(thisLabels,coreModelLabels, null,null);
  }
  
  /**
   * Create grouped OPC UA elements.
   * 
   * The nodes get grouped based on their corresponding interface objects.
   * 
   * @param elements
   * @return
   */
  private InstanceOpcuaTreeItem[] createGroupedBeans(IOPCUAElement[] elements){
    
    // Snapshot of the object items from the previous build, so that matching ones are reused
    // rather than recreated.
    Set<ObjectOpcuaTreeItem> treeObjectItems = getObjectTreeItems(rootItem);

    // Sorted by object id, which fixes the order of rootItem's children and of the returned array;
    // two object items with the same id count as one key.
    Map<ObjectOpcuaTreeItem, Map<InstanceOpcuaTreeItem, List<IOPCUAElement>>> objectDefMap = new TreeMap<>(new Comparator<ObjectOpcuaTreeItem>() {
      
      @Override
      public int compare(ObjectOpcuaTreeItem o1, ObjectOpcuaTreeItem o2) {
        return Long.compare(o1.getObject().getId(), o2.getObject().getId());
      }
    });
    ObjectOpcuaTreeItem objectItem;
    InstanceOpcuaTreeItem instanceItem;
    for (IOPCUAElement opcuaElement : elements) {
      IObjectDefinition objectDef = opcuaElement.getInstance().getObject();
      IInstance instance = opcuaElement.getInstance();
      
      Map<InstanceOpcuaTreeItem, List<IOPCUAElement>> instanceMap = null;
      List<IOPCUAElement> elementList = null;
      // Lookup order: items already grouped in this pass, then items from the previous tree, then
      // a new item.
      objectItem = getObjectItemFromSet(objectDefMap.keySet(), objectDef);
      if(objectItem == null) {
        objectItem = getObjectItemFromSet(treeObjectItems, objectDef);
        if(objectItem == null) {
          objectItem = new ObjectOpcuaTreeItem();
          objectItem.setObject(objectDef);
        }
        // Orders instances by index, for example indexes 3 and 1 give 3 - 1 = 2, so index 1 comes
        // first; two instances with equal index count as one key.
        instanceMap = new TreeMap<>(new Comparator<InstanceOpcuaTreeItem>() {
    
          @Override
          public int compare(InstanceOpcuaTreeItem o1, InstanceOpcuaTreeItem o2) {
            
            return o1.getInstance().getIndex() - o2.getInstance().getIndex();
          }
        });
        objectDefMap.put(objectItem, instanceMap);
      }
      // Only null here when the object item was already in the map from an earlier element.
      if(instanceMap == null) {
        instanceMap = objectDefMap.get(objectItem);
      }
      
      instanceItem = getInstanceItemFromSet(instanceMap.keySet(), instance);
      if(instanceItem == null) {
        // Reuses an instance item from the object item's previous children when the same instance
        // object is found there.
        Set<InstanceOpcuaTreeItem> treeInstanceItemSet = getInstanceTreeItems(objectItem);
        instanceItem = getInstanceItemFromSet(treeInstanceItemSet, instance);
        if(instanceItem == null) {
          instanceItem = new InstanceOpcuaTreeItem();
          instanceItem.setInstance(instance);
        }
        elementList = new ArrayList<>();
        instanceMap.put(instanceItem, elementList);
      }
      if(elementList == null) {
        elementList = instanceMap.get(instanceItem);
      }
      // Example: e1 (object id 5, index 2), e2 (id 3, index 0) and e3 (id 5, index 0) end up
      // grouped as id 3 {0:[e2]} and id 5 {0:[e3], 2:[e1]}.
      elementList.add(opcuaElement);
    }
    
    
    // Continuing the example, the result is ordered as the item for e2, then e3's, then e1's.
    List<InstanceOpcuaTreeItem> beans = new ArrayList<>();
    for (ObjectOpcuaTreeItem objItem : objectDefMap.keySet()) {
      for (InstanceOpcuaTreeItem instanceItem2 : objectDefMap.get(objItem).keySet()) {
        instanceItem2.setParent(objItem);
        instanceItem2.setModels(objectDefMap.get(objItem).get(instanceItem2).toArray(new IOPCUAElement[0]));
        beans.add(instanceItem2);
      }
      objItem.setChildren(objectDefMap.get(objItem).keySet().toArray(new InstanceOpcuaTreeItem[0]));
    }
    // The old children are kept so that object items missing from the new grouping can be disposed
    // after the replacement.
    OpcuaTreeItem[] oldObjects = rootItem.getChildren();
    rootItem.setChildren(objectDefMap.keySet().toArray(new ObjectOpcuaTreeItem[0]));
    
    //dispose removed object items 
    for(Object objectItem2 : ArrayComparer.getRemoved(oldObjects, rootItem.getChildren())) {
      ((OpcuaTreeItem)objectItem2).dispose();
    }
    return beans.toArray(new InstanceOpcuaTreeItem[beans.size()]);
  }
  
  /**
   * Get object defs from the navigation tree
   * 
   * @param treeRootItem
   * @return
   */
  private Set<ObjectOpcuaTreeItem> getObjectTreeItems(OpcuaTreeItem treeRootItem) {
    
    // The cast holds because createGroupedBeans only ever puts ObjectOpcuaTreeItems under the
    // root.
    OpcuaTreeItem[] items = treeRootItem.getChildren();
    Set<ObjectOpcuaTreeItem> objectItems = new HashSet<>();
    for (OpcuaTreeItem item : items) {
      objectItems.add((ObjectOpcuaTreeItem) item);
    }
    return objectItems;
  }
  
  /**
   * Get instances from the navigation tree
   * 
   * @param item
   * @return
   */
  private Set<InstanceOpcuaTreeItem> getInstanceTreeItems(ObjectOpcuaTreeItem item) {
    
    OpcuaTreeItem[] items = item.getChildren();
    Set<InstanceOpcuaTreeItem> result = new HashSet<>();
    for (OpcuaTreeItem treeItem : items) {
      result.add((InstanceOpcuaTreeItem) treeItem);
    }
    return result;
  }
  
  /**
   * Get the object tree item from the collection by object definition.
   * 
   * @param set
   * @param object
   * @return
   */
  private ObjectOpcuaTreeItem getObjectItemFromSet(Collection<ObjectOpcuaTreeItem> set, IObjectDefinition object) {
    
    // Matches by reference, not equals; returns null when nothing matches, and the callers test
    // for that null.
    Optional<ObjectOpcuaTreeItem> opt = set.stream()
      .filter((objectItem) -> objectItem.getObject() == object)
      .findFirst();
    
    if(opt.isPresent()) {
      return opt.get();
    }
    return null;
  }
  
  /**
   * Get the instance tree item from the collection by instance.
   * 
   * @param set
   * @param object
   * @return
   */
  private InstanceOpcuaTreeItem getInstanceItemFromSet(Collection<InstanceOpcuaTreeItem> set, IInstance object) {
    
    // Same reference-based match as getObjectItemFromSet, applied to instances.
    Optional<InstanceOpcuaTreeItem> opt = set.stream()
      .filter((objectItem) -> objectItem.getInstance() == object)
      .findFirst();
    
    if(opt.isPresent()) {
      return opt.get();
    }
    return null;
  }

  
}
