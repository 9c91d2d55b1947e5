/*
 * Base for protocol-specific I/O settings, carrying only a mutable name; the EtherNetIP and
 * Profinet settings extend it.
 */
package com.zalsania.netproxy.core.devicemodel.netconf;

import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface INetworkIOConfigurationSettings  extends IDisposableItem {
    public final String PROP_NAME = "name";
    
    String getName();
    
    void setName(String name);
}
