package com.zalsania.netproxy.core.application.objects;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * An instance of an object definition with its own index, name, editable flag and one element per
 * object element. The PROP_ constants are the property names fired on change.
 */
public interface IInstance extends IDisposableItem, IInstanceConvertable {
  
  /**
   * Property indicating changes to {@link #getObject()}.
   */
  String PROP_OBJECT = "object";
  /**
   * Property indicating changes to {@link #getIndex()}.
   */
  String PROP_INDEX = "index";
  /**
   * Property indicating changes to {@link #getName()}.
   */
  String PROP_NAME = "name";
  /**
   * Property indicating changes to {@link #isEditable()}.
   */
  String PROP_EDITABLE = "editable";
  /**
   * Property indicating changes to {@link #getElements()}.
   */
  String PROP_ELEMENTS = "elements";
  
  /**
   * Returns the object which this instance refers to.
   * @return object which this instance refers to
   */
  IObjectDefinition getObject();
  
  /**
   * Returns the index of this instance within the object of the device.
   * @return index of the instance within the object
   */
  int getIndex();
  
  /**
   * Sets the index of this instance within the object of the device.
   * @param index index of the instance within the object
   */
  void setIndex(int index);
  
  /**
   * Returns the name of this instance.
   * @return name of this instance
   */
  String getName();
  
  /**
   * Sets the name of this instance.
   * @param name name of this instance
   */
  void setName(String name);

  /**
   * Returns an array of all elements of this instance.
   * @return array of all elements of this instance
   */
  IInstanceElement[] getElements();
  
  /**
   * Returns whether this instance is editable.
   * @return <code>true</code> if instance is editable,
   * <code>false</code> otherwise
   */
  boolean isEditable();
  
  /**
   * Sets whether this instance is editable. See isEditable().
   */
  void setEditable(boolean editable);
}
