/*
 * Holds the wizard and page texts as public static String fields, which the static initializer
 * hands to LocalizationUtil.initializeMessages when the class is first loaded.
 */
package com.zalsania.netproxy.ui.wizards.importObjectDefinitions;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class ImportObjectDefinitionsWizardMessages extends NLS
{
	public static String	WIZARD_WINDOW_TITLE;
	public static String	PAGE_TITLE;
	public static String	PAGE_DESCRIPTION;
	public static String	IMPORT_FILE_LABEL;
	public static String	IMPORT_FILE_LABEL_INFO;
	public static String	BROWSE_BTN;
	public static String	ERR_NO_OPEN_PROJECT;
	public static String	ERR_NOT_VALID_FILE;
	public static String	ERRORS;
	public static String	ERR_DURING_IMPORT;
	public static String	OVERWRITE_WARNING_MESSAGE;

	static
	{
		LocalizationUtil.initializeMessages(ImportObjectDefinitionsWizardMessages.class);
	}
}
