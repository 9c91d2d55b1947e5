/*
 * Passes NetProxyOnlineConfigurationsHandler.class to the DIHandler constructor and adds no other
 * members, fields or state of its own.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.DI.DIHandler;

/**
 * Wrapper class for dependency injection.
 */
public class NetProxyOnlineConfigurationsHandlerDIWrapper extends DIHandler<NetProxyOnlineConfigurationsHandler>
{
    public NetProxyOnlineConfigurationsHandlerDIWrapper()
    {
        super(NetProxyOnlineConfigurationsHandler.class);
    }
}
