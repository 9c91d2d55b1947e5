package com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP;

import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * This is an interface to query the diagnostic configuration of an EtherNet/IP
 * device model and return all related instance diagnostic settings.
 */
public interface IEtherNetIPDiagnosticConfiguration extends IDisposableItem {
  /**
   * The values match the getter property names instanceElement and elements.
   */
  public static final String PROP_INSTANCE_ELEMENT = "instanceElement";
  /**
   * The constant name is spelled ELMENTS but its value is "elements", and code matching on it
   * compares that value.
   */
  public static final String PROP_ELMENTS = "elements";

  /**
   * @return Returns the instance for which the diagnostic configuration is done.
   */
  public IInstanceElement getInstanceElement();

  /**
   * @param el Instance which diagnostics will be configured.
   */
  public void setInstanceElement(IInstanceElement el);

  /**
   * @return Returns the diagnostic settings saved in this configuration.
   */
  public IEtherNetIPDiagnosticBitElement[] getElements();

  /**
   * @param newElements New diagnostic bit settings.
   */
  public void setElements(IEtherNetIPDiagnosticBitElement[] newElements);
  
  /**
   * @return Returns the device model which holds this diagnostic configuration item.
   */
  public IDeviceModel getDeviceModel();
}
