package com.zalsania.netproxy.core.application.objects;

import com.zalsania.netproxy.core.application.io.IIOConfigurationManager;

/**
 * A named instance container with its own IO configuration manager. Changing the name fires
 * PROP_NAME.
 */
public interface IModelVariant extends IInstanceContainer{
  
  /**
   * Property indicating changes to the name.
   */
  String PROP_NAME = "name";
  /**
   * Property indicating changes to {@link IIOConfigurationManager}.
   */
  String PROP_IO_MANAGER = "IOManager";
  
  /**
   * Returns the name of this {@link IModelVariant}
   * @return the name
   */
  String getName();
  /**
   * Sets the {@link IModelVariant} name 
   * @param name the name
   */
  void setName(String name);
  
  /**
   * Returns the {@link IIOConfigurationManager} which is associated
   * with the model variant
   * @return the {@link IIOConfigurationManager} 
   */
  IIOConfigurationManager getIOManager();
}
