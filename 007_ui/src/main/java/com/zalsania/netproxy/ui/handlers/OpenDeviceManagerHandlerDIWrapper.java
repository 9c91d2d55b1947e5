package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.DI.DIHandler;

/**
 * Wrapper class for dependency injection.
 */
public class OpenDeviceManagerHandlerDIWrapper extends DIHandler<OpenDeviceManagerHandler>
{
    /**
     * Default constructor for dependency injection.
     */
    public OpenDeviceManagerHandlerDIWrapper()
    {
        // Only the handler class is passed; DIHandler receives no instance.
        super(OpenDeviceManagerHandler.class);
    }
}
