/*
 * An EtherNetIP I/O connection: a network I/O configuration whose getSettings return type is
 * narrowed to EtherNetIP connection settings.
 */
package com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;

public interface IEtherNetIPConnection extends INetworkIOConfiguration {
    @Override
    IEtherNetIPConnectionSettings getSettings();
}
