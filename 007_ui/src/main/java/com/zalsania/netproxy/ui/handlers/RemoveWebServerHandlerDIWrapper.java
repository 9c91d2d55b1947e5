/*
 * Passes RemoveWebServerHandler.class to the DIHandler constructor and adds no other members or
 * any state.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.DI.DIHandler;

/**
 * Wrapper class for dependency injection.
 */
public class RemoveWebServerHandlerDIWrapper extends DIHandler<RemoveWebServerHandler>
{
    public RemoveWebServerHandlerDIWrapper()
    {
        super(RemoveWebServerHandler.class);
    }
}
