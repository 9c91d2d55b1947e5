package com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * This is an interface to manage descriptions in an EtherNet/IP diagnostic
 * configuration.
 */
public interface IEtherNetIPDiagnosticDescriptionManager extends IDisposableItem {
  /**
   * The value matches the property name behind getDescriptions and setDescriptions, so code
   * matching on it needs this exact text.
   */
  public static final String PROP_DESCRIPTIONS = "descriptions";

  /**
   * @return Returns the device model which holds this descriptions.
   */
  public IDeviceModel getDeviceModel();

  /**
   * @return Returns the diagnostic configuration manager which holds this descriptions.
   */
  public IEtherNetIPDiagnosticConfigurationManager getConfigurationManager();

  /**
   * @return Returns the diagnostic descriptions which can be accessed or modified.
   */
  public IEtherNetIPDiagnosticDescription[] getDescriptions();

  /**
   * @param newDescriptions The new descriptions for the configuration elements.
   */
  public void setDescriptions(IEtherNetIPDiagnosticDescription[] newDescriptions);
}
