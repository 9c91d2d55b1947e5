/*
 * Passes AddOPCUAHandler.class to the DIHandler constructor and adds no other members or state.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.DI.DIHandler;

/**
 * Wrapper class for dependency injection.
 */
public class AddOPCUAHandlerDIWrapper extends DIHandler<AddOPCUAHandler>
{
    public AddOPCUAHandlerDIWrapper()
    {
        super(AddOPCUAHandler.class);
    }
}
