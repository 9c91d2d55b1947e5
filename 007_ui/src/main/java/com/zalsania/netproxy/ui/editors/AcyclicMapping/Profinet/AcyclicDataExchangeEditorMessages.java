/*
 * Holds the localized texts for the acyclic data exchange editor: its name and tooltip, table
 * column titles and button labels. The static fields are filled through LocalizationUtil when the
 * class first loads.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class AcyclicDataExchangeEditorMessages extends NLS 
{
	public static String EDITOR_NAME;
	
	public static String EDITOR_TOOL_TIP;
	
	public static String CLM_TITLE_OBJECT;
	public static String CLM_TITLE_MODULE;
	public static String CLM_TITLE_INDEX;
	public static String CLM_TITLE_ACCESS;
	public static String CLM_TITLE_SIZE;
	
	public static String BTN_ADD;
	public static String BTN_REMOVE;
	public static String BTN_UP;
	public static String BTN_DOWN;
	
	static 
	{
		LocalizationUtil.initializeMessages(AcyclicDataExchangeEditorMessages.class);
	}
}
