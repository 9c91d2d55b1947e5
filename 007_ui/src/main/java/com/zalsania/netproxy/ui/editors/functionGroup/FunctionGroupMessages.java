/*
 * Holds the editor's display strings as public static fields, read by the editor, its input and
 * the factory; the static block hands this class to LocalizationUtil on first load, before any
 * field is read.
 */
package com.zalsania.netproxy.ui.editors.functionGroup;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class FunctionGroupMessages extends NLS {
	public static String EDITOR_NAME;
	public static String EDITOR_TOOL_TIP;
	public static String TXT_FILTER;
	public static String COLUMN_NAME;
	public static String COLUMN_FILTER;
	public static String BTN_ADD;
	public static String BTN_REMOVE;

	static {
		// initialize resource bundle
		LocalizationUtil.initializeMessages(FunctionGroupMessages.class);
	}
}
