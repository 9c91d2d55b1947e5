/*
 * Specializes the generic DIHandler base for NewFolderHandler by passing that handler's class to
 * the superclass constructor.
 */
package com.zalsania.webbuilder.ui.handlers.DIWrappers;

import com.zalsania.netproxy.shared.DI.DIHandler;
import com.zalsania.webbuilder.ui.handlers.NewFolderHandler;

public class NewFolderHandlerDIWrapper extends DIHandler<NewFolderHandler> {

	public NewFolderHandlerDIWrapper() {
		super(NewFolderHandler.class);
	}
}
