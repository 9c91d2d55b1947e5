/*
 * Passes EditCategoryRangeHandler.class to the DIHandler constructor and adds no other members or
 * state of its own.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.DI.DIHandler;

/**
 * Wrapper class for dependency injection.
 */
public class EditCategoryRangeHandlerDIWrapper extends DIHandler<EditCategoryRangeHandler>
{
    public EditCategoryRangeHandlerDIWrapper()
    {
        super(EditCategoryRangeHandler.class);
    }
}
