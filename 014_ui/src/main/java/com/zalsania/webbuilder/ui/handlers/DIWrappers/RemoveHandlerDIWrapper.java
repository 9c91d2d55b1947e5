/*
 * Specializes the generic DIHandler base for RemoveHandler by passing that handler's class to the
 * superclass constructor.
 */
package com.zalsania.webbuilder.ui.handlers.DIWrappers;

import com.zalsania.netproxy.shared.DI.DIHandler;
import com.zalsania.webbuilder.ui.handlers.RemoveHandler;

public class RemoveHandlerDIWrapper extends DIHandler<RemoveHandler> {

	public RemoveHandlerDIWrapper() {
		super(RemoveHandler.class);
	}
}
