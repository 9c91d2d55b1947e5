/*
 * Holds the explicit message editor's display strings as public static fields of an NLS subclass,
 * such as EDITOR_NAME used in the editor input title.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized Strings.
 *
*/

public class ExplicitMessageEditorMessages extends NLS
{
	/**
	 * Runs once when the class loads, before any field here is first read, handing the class to
	 * LocalizationUtil.initializeMessages.
	 */
	static
	{
	    LocalizationUtil.initializeMessages(ExplicitMessageEditorMessages.class);
	}

	// UI
	public static String EDITOR_NAME;
	public static String EDITOR_TOOL_TIP;

	// column labels
	public static String CLM_TITLE_OBJECT;
	public static String CLM_TITLE_CIP;
	public static String CLM_TITLE_INSTANCE;
	public static String CLM_TITLE_ATTRIBUTE;
	public static String CLM_TITLE_SERVICE;
	public static String CLM_TITLE_SIZE;


	public static String BTN_ADD;
    public static String BTN_REMOVE;
    public static String BTN_UP;
    public static String BTN_DOWN;

}
