/*
 * Specializes the generic DIHandler base for ContentSettingsHandler by passing that handler's
 * class to the superclass constructor.
 */
package com.zalsania.webbuilder.ui.handlers.DIWrappers;

import com.zalsania.netproxy.shared.DI.DIHandler;
import com.zalsania.webbuilder.ui.handlers.ContentSettingsHandler;

public class ContentSettingsHandlerDIWrapper extends DIHandler<ContentSettingsHandler> {

	public ContentSettingsHandlerDIWrapper() {
		super(ContentSettingsHandler.class);
	}
}
