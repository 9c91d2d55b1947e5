/*
 * Passes CopyObjectHandler.class to the DIHandler constructor and adds no other members or state.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.DI.DIHandler;

/**
 * Wrapper class for dependency injection.
 */
public class CopyObjectHandlerDIWrapper extends DIHandler<CopyObjectHandler>
{
    public CopyObjectHandlerDIWrapper()
    {
        super(CopyObjectHandler.class);
    }
}
