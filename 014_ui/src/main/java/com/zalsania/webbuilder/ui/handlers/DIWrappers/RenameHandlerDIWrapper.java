/*
 * Specializes the generic DIHandler base for RenameHandler by passing that handler's class to the
 * superclass constructor.
 */
package com.zalsania.webbuilder.ui.handlers.DIWrappers;

import com.zalsania.netproxy.shared.DI.DIHandler;
import com.zalsania.webbuilder.ui.handlers.RenameHandler;

public class RenameHandlerDIWrapper extends DIHandler<RenameHandler> {

	public RenameHandlerDIWrapper() {
		super(RenameHandler.class);
	}
}
