/*
 * Carries the value of one object element inside one instance, plus an optional unit, min and max.
 * While not overridden, the value follows the element's default value through a defaultValue
 * listener. Assigning any other value object marks the element overridden and drops that listener.
 * Type and count changes of the element reset the value to the default, and disposing the element
 * disposes this one.
 */
package com.zalsania.netproxy.core.application.objects.internal;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;
import java.util.Arrays;

public class InstanceElement extends DisposableItem implements IInstanceElement {
  
  private final IObjectElement element;
  private final IInstance instance;
  public InstanceElement(IObjectElement element, IInstance instance) {
    this.element = element;
    this.instance = instance;
    
    initDataBinding();
  }
  
  @Override
  public IObjectElement getObjectElement() {
    return element;
  }

  @Override
  public IInstance getInstance() {
    return instance;
  }


  private ElementValue value;
  @Override
  public ElementValue getValue() {
    return value;
  }
  
  @Override
  public void setValue(ElementValue value) {
    ElementValue oldValue = this.value;
    this.value = value;
    firePropertyChange(PROP_VALUE, oldValue, value);
    
    // The comparison is by reference, so a value equal to the default but not the same object
    // still counts as overridden.
    setOverriden(this.value != element.getDefaultValue());
  }

  private boolean overriden;
  @Override
  public boolean getOverriden() {
    return overriden;
  }
  
  public void setOverriden(boolean overriden) {
    // The early return stops recursion: createValueBinding calls setValue with the default, which
    // calls this method again with false and returns here.
    if (this.overriden == overriden) return;
    
    Boolean oldOverriden = this.overriden;
    this.overriden = overriden;
    firePropertyChange(PROP_OVERRIDEN, oldOverriden, overriden);
    
    if (this.overriden) {
      removeValueBinding();
    } else {
      createValueBinding();
    }
  }

  private PropertyChangeListener typeChangeListener;
  private PropertyChangeListener disposeListener = evt -> dispose();
  
  /**
   * The first createValueBinding sets the value to the default while overriden is already false,
   * so no overriden event fires at construction.
   */
  private void initDataBinding() {
    createValueBinding();
    
    typeChangeListener = evt -> {
      // ObjectElement replaces its default before firing type or count, so the value read here is
      // the new default. Resetting to it also clears any override and restores the binding. Only a
      // type change clears min, max and unit.
      setValue(element.getDefaultValue());
      if (evt.getPropertyName().equals("type")){
        setMin(null);
        setMax(null);
        setUnit("");
      }
    };
    element.addPropertyChangeListener("type", typeChangeListener);
    element.addPropertyChangeListener("count", typeChangeListener);
    element.addPropertyChangeListener("disposed", disposeListener);
  }

  private PropertyChangeListener valueListener = 
      evt -> setValue((ElementValue)evt.getNewValue());
  
  private void createValueBinding() {
    this.setValue(element.getDefaultValue());
    element.addPropertyChangeListener("defaultValue", valueListener);    
  }
  
  private void removeValueBinding() {
    element.removePropertyChangeListener("defaultValue", valueListener);
  }
  
  @Override
  public void dispose() {
    removeValueBinding();
    element.removePropertyChangeListener("type", typeChangeListener);
    element.removePropertyChangeListener("count", typeChangeListener);
    element.removePropertyChangeListener("disposed", disposeListener);
    
    super.dispose();
  }

  @Override
  public String toString() {
    // Produces object id/instance index/element index, for example 0x0000002A/3/1, with a dash for
    // any part that cannot be found.
    String objectID = "-";
    String instanceIdx = "-";
    String elementIdx = "-";
    

    if (this.element != null && this.element.getObjectDefinition() != null) {
      objectID = String.format("0x%08X", Long.valueOf(this.element.getObjectDefinition().getId()));
    }
    
    if (this.instance != null) {
      instanceIdx = String.format("%d", this.instance.getIndex());
      IInstanceElement[] elements = instance.getElements();
      // The element index is this element's position in the instance's current element array; it
      // stays a dash when the element is not in that array.
      int idxElement = Arrays.asList(elements).indexOf(this);
      if (idxElement != -1) {
        elementIdx = String.format("%d", idxElement);
      }
    }
    
    return String.format("%s/%s/%s", objectID, instanceIdx, elementIdx);
  }
  
  private String unit = "";

  @Override
  public String getUnit() {
    return unit;
  }
  
  @Override
  public void setUnit(String unit) {
    String oldUnit = this.unit;
    this.unit = unit;
    firePropertyChange(PROP_UNIT, oldUnit, unit);
  }
  
  private ElementValue min = null;

  @Override
  public ElementValue getMin() {
    return min;
  }

  @Override
  public void setMin(ElementValue min) {
    ElementValue oldMin = this.min;
    this.min = min;
    firePropertyChange(PROP_MIN, oldMin, min);
  }
  
  private ElementValue max = null;

  @Override
  public ElementValue getMax() {
    return max;
  }
  
  @Override
  public void setMax(ElementValue max) {
    ElementValue  oldMax = this.max;
    this.max = max;
    firePropertyChange(PROP_MAX, oldMax, max);
  }
}
