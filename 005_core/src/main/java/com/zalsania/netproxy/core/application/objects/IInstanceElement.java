package com.zalsania.netproxy.core.application.objects;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.convertion.IInstanceElementConvertable;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * The value of one object element within one instance, together with its unit and its minimum and
 * maximum.
 */
public interface IInstanceElement extends IDisposableItem, IInstanceElementConvertable {
  
  /**
   * Property indicating changes to {@link #getObjectElement()}.
   */
  String PROP_OBJECT_ELEMENT = "objectElement";
  /**
   * Property indicating changes to {@link #getValue()}.
   */
  String PROP_VALUE = "value";
  /**
   * Property indicating changes to {@link #getOverriden()}.
   */
  String PROP_OVERRIDEN = "overriden";
  /**
   * Property indicating changes to {@link #getInstance()}.
   */
  String PROP_INSTANCE = "instance";
  
  /**
   * Property indicating changes to {@link #getUnit()}.
   */
  String PROP_UNIT = "unit";
  /**
   * Property indicating changes to {@link #getMin()}.
   */
  String PROP_MIN = "min";
  /**
   * Property indicating changes to {@link #getMax()}.
   */
  String PROP_MAX = "max";
  
  /**
   * Returns the element of the object to which this instance element belongs.
   * @return object element to which this instance element belongs
   */
  IObjectElement getObjectElement();
  
  /**
   * Returns the value of this instance element. 
   * @return value of this instance element
   */
  ElementValue getValue();
  
  /**
   * Sets the value of this instance element.
   * @param value value of this instance element
   */
  void setValue(ElementValue value);
  
  /**
   * Returns whether the value no longer follows the object element's default value.
   */
  boolean getOverriden();
  /**
   * Returns the instance this element belongs to.
   */
  IInstance getInstance();
  
  /**
   * Unit of the value. The implementation resets it to "" when the element type changes.
   */
  String getUnit();
  void setUnit(String unit);
  
  /**
   * Lower bound of the value. It is cleared to null when the element type changes.
   */
  ElementValue getMin();
  void setMin(ElementValue min);

  /**
   * Upper bound of the value. It is cleared to null when the element type changes.
   */
  ElementValue getMax();
  void setMax(ElementValue max);
}
