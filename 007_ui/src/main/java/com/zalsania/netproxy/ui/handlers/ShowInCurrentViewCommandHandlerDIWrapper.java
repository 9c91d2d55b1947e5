/*
 * Passes ShowInCurrentViewCommandHandler.class to the DIHandler constructor and adds no other
 * members, fields or state.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.DI.DIHandler;

/**
 * Wrapper class for dependency injection.
 */
public class ShowInCurrentViewCommandHandlerDIWrapper extends DIHandler<ShowInCurrentViewCommandHandler>
{
    public ShowInCurrentViewCommandHandlerDIWrapper()
    {
        super(ShowInCurrentViewCommandHandler.class);
    }
}
