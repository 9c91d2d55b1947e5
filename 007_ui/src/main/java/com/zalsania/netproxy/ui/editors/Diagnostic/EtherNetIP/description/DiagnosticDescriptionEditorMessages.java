/*
 * Localized strings for the diagnostic description editor. The static block fills each public
 * field by its name through LocalizationUtil when the class first loads.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.description;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class DiagnosticDescriptionEditorMessages extends NLS {

	public static String EDITOR_NAME;
	public static String EDITOR_TOOL_TIP;

	public static String CLM_TITLE_DIAGNOSIS_CODE;
	public static String CLM_TITLE_DESCRIPTION;

	public static String BTN_REMOVE;

	static {
		// initialize resource bundle
		LocalizationUtil.initializeMessages(DiagnosticDescriptionEditorMessages.class);
	}

}
