/*
 * Holds the localized editor name, tooltip and column headers as static strings, which the static
 * initializer fills through LocalizationUtil when the class loads.
 */
package com.zalsania.netproxy.ui.editors.vendorIdEditor;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

/**
 * Localized texts for this editor
 */
public class VendorIdEditorMessages extends NLS {
	public static String EDITOR_NAME;
	public static String EDITOR_TOOL_TIP;
	public static String COLUMN_PROTOCOL;
	public static String COLUMN_VENDOR_ID;
	
	static {
		LocalizationUtil.initializeMessages(VendorIdEditorMessages.class);
	}

}
