/*
 * Holds an array of instances and the set of object definitions they refer to. Each replacement of
 * the array re-registers a disposed listener on the instances and recomputes the definitions. When
 * a held instance is disposed, it is removed by another call to setInstances.
 */
package com.zalsania.netproxy.core.application.objects.internal;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceContainer;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InstanceContainer extends DisposableItem implements IInstanceContainer {
  
  private IInstance[] instances = new IInstance[0];
  
  @Override
  public IInstance[] getInstances() {
    return instances;
  }
  
  @Override
  public void setInstances(IInstance[] instances) {
    IInstance[] oldInstances = this.instances;
    IInstance[] previousInstances = this.instances;
    this.instances = instances;
    
    firePropertyChange(PROP_INSTANCES, previousInstances, instances);
    
    // The disposed listener is detached from entries ArrayComparer reports as removed and attached
    // to those it reports as added.
    Object[] removed = ArrayComparer.getRemoved(oldInstances, this.instances);
    Object[] added = ArrayComparer.getAdded(oldInstances, this.instances);
    
    for (Object item : removed) {
      ((IInstance)item).removePropertyChangeListener("disposed",
                                                     instanceDisposeListener);
    }
    
    for (Object item : added) {
      ((IInstance)item).addPropertyChangeListener("disposed",
                                                  instanceDisposeListener);
    }
    
    setObjects(collectObjects());
  }
  
  private IObjectDefinition[] objects = new IObjectDefinition[0];
  
  @Override
  public IObjectDefinition[] getObjects() {
    return objects;
  }
  
  protected void setObjects(IObjectDefinition[] objects) {
    IObjectDefinition[] oldObjects = this.objects;
    this.objects = objects;
    firePropertyChange(PROP_OBJECTS, oldObjects, objects);
  }
  
  /**
   * Works on a copy of the array. If the disposed instance is no longer held, nothing changes;
   * otherwise the shorter array goes through setInstances, so listeners and objects are updated.
   */
  private PropertyChangeListener instanceDisposeListener = evt -> {
    IInstance disposedInstance = (IInstance)evt.getSource();
    List<IInstance> list = new ArrayList<IInstance>(Arrays.asList(instances));
    if (list.remove(disposedInstance)) {
      setInstances(list.toArray(new IInstance[0]));
    }
  };
  
  private IObjectDefinition[] collectObjects() {
    // A set drops duplicates, so two instances of the same definition add it once; the result
    // follows the hash set's order, not the instance array's.
    Set<IObjectDefinition> set = new HashSet<IObjectDefinition>();
    for (IInstance instance : instances) {
      set.add(instance.getObject());
    }
    return set.toArray(set.toArray(new IObjectDefinition[0]));
  }
  
  @Override
  public void dispose() {
    // Listeners are detached from the instances held at this point; the instances themselves are
    // not disposed.
    super.dispose();
    for (IInstance instance : instances) {
      instance.removePropertyChangeListener("disposed",
                                            instanceDisposeListener);
    }
    
  }
}
