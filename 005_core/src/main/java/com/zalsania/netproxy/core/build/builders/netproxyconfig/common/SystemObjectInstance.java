/*
 * Holds one object instance for the build, a flag saying whether a volatile object should be
 * created for it, and an optional array of element indexes.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;

public class SystemObjectInstance implements ISystemObjectInstance
{
  private IInstance instance;
  private boolean shouldWeAddVolatileObject;
  private int[] elementIndexes;
  
  /**
   * Leaves the instance null, the flag false and the element indexes null until the setters are
   * used.
   */
  public SystemObjectInstance()
  {
    instance = null;
    shouldWeAddVolatileObject = false;
  }  
 
  /**
   * Element indexes stay null with this constructor.
   */
  public SystemObjectInstance(IInstance instance, boolean shouldWeAddVolatileObject)
  { 
    this.instance = instance;
    this.shouldWeAddVolatileObject = shouldWeAddVolatileObject;
  }
  
  public SystemObjectInstance(IInstance instance, boolean shouldWeAddVolatileObject, int[] elementIndexes)
  { 
    this(instance,shouldWeAddVolatileObject);
    this.elementIndexes = elementIndexes;
  }

  @Override
  public void setInstance(IInstance instance)
  {
    this.instance = instance;
  }

  @Override
  public IInstance getInstance()
  {
    return instance;
  }

  @Override
  public void setCreateVolatileObject(boolean doCreate)
  {
    shouldWeAddVolatileObject = doCreate;
  }

  @Override
  public boolean getCreateVolatileObject()
  {
    return shouldWeAddVolatileObject;
  }

  /**
   * Stores the caller's array itself, so later changes the caller makes to it are visible through
   * getElementIndexes.
   */
  @Override
  public void setElementIndexes(int[] elementIndexes)
  {
    this.elementIndexes = elementIndexes;
  }

  @Override
  public int[] getElementIndexes()
  {
    return elementIndexes;
  }

}
