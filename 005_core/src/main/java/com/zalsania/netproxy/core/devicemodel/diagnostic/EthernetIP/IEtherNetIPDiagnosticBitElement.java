package com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * One bit setting of an EtherNet/IP diagnostic configuration: a bit index plus the value for that
 * bit.
 */
public interface IEtherNetIPDiagnosticBitElement extends IDisposableItem {
  /**
   * The values match the getter property names index and value.
   */
  public static final String PROP_INDEX = "index";
  public static final String PROP_VALUE = "value";

  /**
   * @return Returns the bit index.
   */
  public int getIndex();

  /**
   * @param index New bit index.
   */
  public void setIndex(int index);

  /**
   * @return Returns the value of the bit with the given index.
   */
  public ElementValue getValue();

  /**
   * @param value New value of the bit with the given index.
   */
  public void setValue(ElementValue value);
  
  /**
   * @return Returns the diagnostic configuration which got this diagnostic element.
   */
  public IEtherNetIPDiagnosticConfiguration getDiagnosticConfiguration();
}
