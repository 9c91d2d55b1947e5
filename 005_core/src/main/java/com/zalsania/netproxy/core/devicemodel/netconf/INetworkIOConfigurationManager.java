/*
 * Holds every network I/O configuration of the device as one array, replaced as a whole through
 * the setter rather than edited item by item.
 */
package com.zalsania.netproxy.core.devicemodel.netconf;

import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface INetworkIOConfigurationManager extends IDisposableItem {
    public final String PROP_CONGIGURATIONS = "configurations";
    
    void setConfigurations(INetworkIOConfiguration[] configurations);
    
    INetworkIOConfiguration[] getConfigurations();
}
