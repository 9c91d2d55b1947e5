/*
 * Passes NetProxySearchHandler.class to the DIHandler constructor and adds no other members or any
 * state.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.DI.DIHandler;

/**
 * Wrapper class for dependency injection.
 */
public class NetProxySearchHandlerDIWrapper extends DIHandler<NetProxySearchHandler>
{
    public NetProxySearchHandlerDIWrapper()
    {
        super(NetProxySearchHandler.class);
    }
}
