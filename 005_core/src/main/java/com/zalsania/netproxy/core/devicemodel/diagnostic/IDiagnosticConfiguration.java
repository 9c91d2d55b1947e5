package com.zalsania.netproxy.core.devicemodel.diagnostic;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * This is an interface to query the diagnostic configuration and return
 * all settings of the device model related to the current and
 * subsequent device models and network protocols.
 */
public interface IDiagnosticConfiguration extends IDisposableItem {
  /**
   * The value equals the property name behind getDiagElements and setDiagElements. Anything
   * matching on it depends on this exact text, not on the constant's name.
   */
  public static final String PROP_CONFIG_CHANGED = "diagElements";

  /**
   * @return Returns the device model which holds this diagnostic configuration item.
   */
  public IDeviceModel getDeviceModel();
  
  /**
   * @return Returns the diagnostic settings which can be added or removed.
   */
  public IDiagnosticConfigurationElement[] getDiagElements();

  /**
   * @param newElements The new diagnostic settings which will define the
   * diagnostic information the netX device can provide.
   */
  public void setDiagElements(IDiagnosticConfigurationElement[] newElements);
}
