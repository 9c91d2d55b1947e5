/*
 * Represents one instance of an object definition and keeps one InstanceElement per element of
 * that definition. On construction and on each elements event of the definition, the definition's
 * element array is converted, reusing the InstanceElement already made for any element still
 * present. The result is published through the elements property. Disposing the definition
 * disposes the instance, which detaches its listeners and disposes its elements.
 */
package com.zalsania.netproxy.core.application.objects.internal;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Instance extends DisposableItem implements IInstance {
  
  private final IObjectDefinition object;
  
  public Instance(IObjectDefinition object) {
    this.object = object;
    this.object.addPropertyChangeListener("disposed", 
                                          objectDisposedListener);
    // New instances start editable; the index stays 0 until setIndex is called.
    isEditable = true;
    // The converter and listeners used here are field initializers, which run before this
    // constructor body, so they are ready at this point.
    initDataBinding();
  }
  
  private void initDataBinding() {
    setElements(converter.convert(object.getElements()));
    object.addPropertyChangeListener("elements", elementsListener);
  }
  
  @Override
  public IObjectDefinition getObject() {
    return object;
  }
  
  private int index;
  
  @Override
  public int getIndex() {
    return index;
  }
  
  @Override
  public void setIndex(int index) {
    Integer oldIndex = this.index;
    this.index = index;
    firePropertyChange(PROP_INDEX, oldIndex, index);
  }
  
  private boolean isEditable;
  
  @Override
  public boolean isEditable() {
    return isEditable;
  }
  
  @Override
  public void setEditable(boolean isEditable) {
    Boolean oldEditable = this.isEditable;
    this.isEditable = isEditable;
    firePropertyChange(PROP_EDITABLE, oldEditable, isEditable);
  }
  
  private String name;
  
  @Override
  public String getName() {
    return name;
  }
  
  @Override
  public void setName(String name) {
    String oldName = this.name;
    this.name = name;
    firePropertyChange(PROP_NAME, oldName, name);
  }
  
  private IInstanceElement[] elements = new IInstanceElement[0];
  
  @Override
  public IInstanceElement[] getElements() {
    return elements;
  }
  
  private void setElements(IInstanceElement[] elements) {
    IInstanceElement[] oldElements = this.elements;
    this.elements = elements;
    firePropertyChange(PROP_ELEMENTS, oldElements, elements);
  }
  
  private PropertyChangeListener objectDisposedListener = 
      evt -> dispose();
  
  private ISimpleConverter<IObjectElement[], IInstanceElement[]> converter = 
      new ISimpleConverter<IObjectElement[], IInstanceElement[]>() {
        
        // Keyed by object element, so an element that survives a change keeps its InstanceElement
        // and any value set on it.
        Map<IObjectElement, IInstanceElement> map = new HashMap<IObjectElement, IInstanceElement>();
        
        @Override
        public IInstanceElement[] convert(IObjectElement[] elements) {
          
          List<IObjectElement> fromList = Arrays.asList(elements);
          List<IInstanceElement> toList = new ArrayList<IInstanceElement>();
          
          // Example: with a and b mapped and a new array of b, c, entry a is dropped, b's
          // InstanceElement is reused and one is created for c, giving the result in the order b,
          // c.
          List<IObjectElement> unused = new ArrayList<IObjectElement>(map.keySet());
          unused.removeAll(fromList);
          for (IObjectElement item : unused) {
            map.remove(item);            
          }
          
          for (IObjectElement objectElem : fromList) {
            IInstanceElement instanceElem = map.get(objectElem);
            if (instanceElem == null) {
              instanceElem = new InstanceElement(objectElem, Instance.this);
              map.put(objectElem, instanceElem);
            }
            toList.add(instanceElem);
          }
          return toList.toArray(new IInstanceElement[0]);
        }
      };
  
  /**
   * Expects the definition's elements event to carry the new IObjectElement array as its new
   * value.
   */
  private PropertyChangeListener elementsListener = 
      evt -> setElements(converter.convert((IObjectElement[])evt.getNewValue()));
  
  @Override
  public void dispose() {
    // Listeners are removed first so no definition event reaches this instance while it and its
    // elements are being disposed.
    object.removePropertyChangeListener("elements", elementsListener);
    object.removePropertyChangeListener("disposed", objectDisposedListener);
    
    for (IInstanceElement elem : elements) {
      if (!elem.isDisposed())
        elem.dispose();
    }
    super.dispose();
  }
  
}
