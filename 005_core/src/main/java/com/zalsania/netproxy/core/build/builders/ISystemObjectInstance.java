package com.zalsania.netproxy.core.build.builders;

import com.zalsania.netproxy.core.application.objects.IInstance;

/**
 * The Interface for system objects.
 *
 *
 */
public interface ISystemObjectInstance {

  /**
   * Sets the instance.
   *
   * @param instance
   *          the new instance
   */
  public void setInstance(IInstance instance);

  /**
   * Gets the instance.
   *
   * @return the instance
   */
  public IInstance getInstance();

  /**
   * Sets, if the system objects instance is later used as link target object in a volatile object.
   *
   * @param createVolatileObject
   *          if it is later used as link target object in a volatile object
   */
  public void setCreateVolatileObject(boolean createVolatileObject);

  /**
   * Gets, if the system objects instance is later used as link target object in a volatile object.
   *
   * @return if it is later used as link target object in a volatile object
   */
  public boolean getCreateVolatileObject();

  /**
   * Sets the element indexes.
   *
   * @param elementIndexes
   *          the new element indexes
   */
  public void setElementIndexes(int[] elementIndexes);

  /**
   * Gets the element indexes.
   *
   * @return the element indexes
   */
  public int[] getElementIndexes();
}
