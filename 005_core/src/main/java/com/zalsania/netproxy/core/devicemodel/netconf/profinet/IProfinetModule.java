/*
 * A Profinet module: a network I/O configuration whose settings getter is narrowed to Profinet
 * module settings.
 */
package com.zalsania.netproxy.core.devicemodel.netconf.profinet;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;

public interface IProfinetModule extends INetworkIOConfiguration {
    @Override
    IProfinetModuleSettings getSettings();
}
