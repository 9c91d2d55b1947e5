package com.zalsania.netproxy.core.application.objects;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Container exposing instances and the objects they refer to. It fires PROP_INSTANCES and
 * PROP_OBJECTS when these change.
 */
public interface IReadOnlyInstanceContainer extends IDisposableItem{
  
  /**
   * Property indicating changes to {@link #getInstances()}.
   */
  String PROP_INSTANCES = "instances";

  /**
   * Property indicating changes to {@link #getObjects()}.
   */
  String PROP_OBJECTS = "objects";
  
  /**
   * Returns all instances.
   * @return all instances.
   */
  IInstance[] getInstances();
  
  /**
   * Returns all objects for which instances exist.
   * @return all objects for which instances exist.
   */
  IObjectDefinition[] getObjects();
}
