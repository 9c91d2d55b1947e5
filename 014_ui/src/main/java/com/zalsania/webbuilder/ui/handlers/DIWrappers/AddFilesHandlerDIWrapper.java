/*
 * Specializes the generic DIHandler base for AddFilesHandler by passing that handler's class to
 * the superclass constructor.
 */
package com.zalsania.webbuilder.ui.handlers.DIWrappers;

import com.zalsania.netproxy.shared.DI.DIHandler;
import com.zalsania.webbuilder.ui.handlers.AddFilesHandler;

public class AddFilesHandlerDIWrapper extends DIHandler<AddFilesHandler> {

	public AddFilesHandlerDIWrapper() {
		super(AddFilesHandler.class);
	}
}
