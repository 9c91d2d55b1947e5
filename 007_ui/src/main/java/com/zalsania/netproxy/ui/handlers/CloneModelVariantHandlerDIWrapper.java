/*
 * Passes CloneModelVariantHandler.class to the DIHandler constructor and adds no other members or
 * state of its own.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.DI.DIHandler;

/**
 * Wrapper class for dependency injection.
 */
public class CloneModelVariantHandlerDIWrapper extends DIHandler<CloneModelVariantHandler>
{
    public CloneModelVariantHandlerDIWrapper()
    {
        super(CloneModelVariantHandler.class);
    }
}
