/*
 * Specializes the generic DIHandler base for ImportContentHandler by passing that handler's class
 * to the superclass constructor.
 */
package com.zalsania.webbuilder.ui.handlers.DIWrappers;

import com.zalsania.netproxy.shared.DI.DIHandler;
import com.zalsania.webbuilder.ui.handlers.ImportContentHandler;

public class ImportContentHandlerDIWrapper extends DIHandler<ImportContentHandler> {

	public ImportContentHandlerDIWrapper() {
		super(ImportContentHandler.class);
	}
}
