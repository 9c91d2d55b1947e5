/*
 * Holds the I/O configuration editor's localized strings as public static fields, which the static
 * block fills through LocalizationUtil when the class loads.
 */
package com.zalsania.netproxy.ui.editors.ioConfigurationEditor;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

public class IOConfigurationEditorMessages
{

	public static String INPUT;
	public static String OUTPUT;
	public static String INPUT_LENGTH;
	public static String OUTPUT_LENGTH;
	
	public static String COL_OBJECT;
	public static String COL_INSTANCE;
	public static String COL_ELEMENT;
	public static String COL_TYPE;

	static
	{
		LocalizationUtil.initializeMessages(IOConfigurationEditorMessages.class);
	}
}
