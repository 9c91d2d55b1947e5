/*
 * Passes NewObjectHandler.class to the DIHandler constructor and adds no other members or state.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.DI.DIHandler;

/**
 * Wrapper class for dependency injection.
 */
public class NewObjectHandlerDIWrapper extends DIHandler<NewObjectHandler>
{
    public NewObjectHandlerDIWrapper()
    {
        super(NewObjectHandler.class);
    }
}
