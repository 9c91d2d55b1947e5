/*
 * Holds the localized texts of the diagnostic configuration editor; the static initializer has
 * LocalizationUtil fill the String fields when the class is first loaded.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class DiagnosticConfigurationEditorMessages extends NLS {
	public static String EDITOR_NAME;
	public static String EDITOR_TOOL_TIP;

	public static String TXT_FILTER;

	public static String CLM_TITLE_OBJECT;
	public static String CLM_TITLE_ELEMENT_TYPE;
	public static String CLM_TITLE_DIAGNOSIS_CODE;

	static {
		LocalizationUtil.initializeMessages(DiagnosticConfigurationEditorMessages.class);
	}
}
