/*
 * Localized strings for the model variant editor, held as public static String fields of an NLS
 * subclass. The static initializer passes the class to LocalizationUtil.initializeMessages when
 * the class loads, before any field can be read.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

/**
 * This is the org.eclipse.osgi.util.NLS subclass for standard localization.
 */
public class ApplicationMultiEditorMessages extends NLS
{
	public static String VARIANT_PAGE_NAME;
	public static String DETAILS_PAGE_NAME;
	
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
	public static String BTN_DEFAULT;
	public static String BTN_UP;
	public static String BTN_DOWN;
	public static String CLM_TITLE_ELEMENT_UNIT;
	public static String CLM_TITLE_MIN;
	public static String CLM_TITLE_MAX;
	
	static
	{
		LocalizationUtil.initializeMessages(ApplicationMultiEditorMessages.class);
	}
}
