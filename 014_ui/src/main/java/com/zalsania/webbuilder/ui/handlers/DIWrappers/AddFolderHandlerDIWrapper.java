/*
 * Specializes the generic DIHandler base for AddFolderHandler by passing that handler's class to
 * the superclass constructor.
 */
package com.zalsania.webbuilder.ui.handlers.DIWrappers;

import com.zalsania.netproxy.shared.DI.DIHandler;
import com.zalsania.webbuilder.ui.handlers.AddFolderHandler;

public class AddFolderHandlerDIWrapper extends DIHandler<AddFolderHandler> {

	public AddFolderHandlerDIWrapper() {
		super(AddFolderHandler.class);
	}
}
