package com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP;

import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;

/**
 * This is an interface to query the diagnostic configuration of an EtherNet/IP
 * device model and return all related instance diagnostic settings.
 */
public interface IEtherNetIPDiagnosticConfigurationManager extends IDiagnosticConfiguration {
  /**
   * Key for changes to the configurations this manager holds.
   */
  public static final String PROP_CONFIGS = "configurations";

  /**
   * @return Returns the manager of the diagnostic descriptions.
   */
  public IEtherNetIPDiagnosticDescriptionManager getDescriptionManager();
}
