/*
 * Holds the navigator's localized node names and the reload item's label and tooltip as static
 * string fields, which NLS fills from a properties bundle.
 */
package com.zalsania.netproxy.ui.navigator;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
public class NavigatorsMessages extends NLS {
	public static String DEVICE_DESCRIPTION_NODE_NAME;
	public static String DEVICE_DEFINITION_NODE_NAME;
	public static String OBJECT_DATABASE_NODE_NAME;
	public static String DEVICE_STANDARD_OBJECTS_NODE_NAME;
	public static String DEVICE_LIBRARY_ROOT_NAME;
	public static String MODULAR_DEVICE_BUS_COUPLER_NODE_NAME;
	public static String MODULAR_DEVICE_MODULE_ROOT_NODE_NAME;
	
	public static String RELOAD_PROJECT_ITEM_NAME;
	public static String RELOAD_PROJECT_ITEM_TOOLTIP;
	
	
	static {
		// Loads the bundle named by the localization package plus this class's simple name, and
		// assigns each property to the field with the same key.
		LocalizationUtil.initializeMessages(NavigatorsMessages.class);
	}

}
