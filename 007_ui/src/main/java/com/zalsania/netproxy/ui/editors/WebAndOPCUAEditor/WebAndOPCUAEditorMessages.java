/*
 * Holds the localized texts of the web server and OPC UA editor in public static String fields,
 * which are filled from the localization bundle when the class loads.
 */
package com.zalsania.netproxy.ui.editors.WebAndOPCUAEditor;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class WebAndOPCUAEditorMessages extends NLS {
	public static String WEB_SERVER;
	public static String OPC_UA;

	public static String EDITOR_NAME;
	public static String EDITOR_TOOL_TIP;

	public static String TXT_FILTER;
	public static String CLM_TITLE_OBJECT;
	public static String CLM_TITLE_ELEMENT_NAME;
	public static String CLM_TITLE_ELEMENT_TYPE;
	public static String CLM_TITLE_ELEMENT_VALUE;
	public static String CLM_TITLE_ATTRIBUTES;
	public static String CLM_TITLE_DESCRIPTION;

	public static String BTN_ADD;
	public static String BTN_REMOVE;
	public static String BTN_EDIT_LABELS;
	public static String LBL_FILTER;

	public static String SELECT_LABELS_TITLE;
	public static String SELECT_LABELS_MESSAGE;

    static {
        // Runs once when the class is loaded, before other code can read any of the fields above.
        LocalizationUtil.initializeMessages(WebAndOPCUAEditorMessages.class);
    }
}
