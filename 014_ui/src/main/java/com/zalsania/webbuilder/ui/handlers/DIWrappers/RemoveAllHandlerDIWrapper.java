/*
 * Specializes the generic DIHandler base for RemoveAllHandler by passing that handler's class to
 * the superclass constructor.
 */
package com.zalsania.webbuilder.ui.handlers.DIWrappers;

import com.zalsania.netproxy.shared.DI.DIHandler;
import com.zalsania.webbuilder.ui.handlers.RemoveAllHandler;

public class RemoveAllHandlerDIWrapper extends DIHandler<RemoveAllHandler> {

	public RemoveAllHandlerDIWrapper() {
		super(RemoveAllHandler.class);
	}
}
