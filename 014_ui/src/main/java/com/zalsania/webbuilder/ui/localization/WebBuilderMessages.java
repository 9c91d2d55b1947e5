/*
 * Holds the localized user-interface texts as public static String fields. NLS fills them once,
 * when the class is first loaded, through the static initializer that calls LocalizationUtil. Each
 * field is set from the bundle entry whose key equals the field name, so renaming a field needs
 * the same change in the properties file.
 */
package com.zalsania.webbuilder.ui.localization;

import org.eclipse.osgi.util.NLS;

public class WebBuilderMessages extends NLS {

	/**
	 * Handlers read these fields directly, for example RemoveAllHandler for its confirmation
	 * dialog. Some of them are format patterns, such as RENAME_ERROR, which RenameHandler fills
	 * with the new name and an exception message.
	 */
	public static String REMOVEALL_DIALOG_TITLE;
	public static String REMOVEALL_DIALOG_MSG;
	public static String RENAME_DIALOG_TITLE;
	public static String RENAME_FILE_DIALOG_TITLE;
	public static String RENAME_DIALOG_MSG;
	public static String RENAME_FILE_DIALOG_MSG;
	public static String RENAME_FILE_DIALOG_NAME;
	public static String NEW_FOLDER_DIALOG_MSG;
	public static String NEW_FOLDER_INIT_VALUE;
	public static String EMPTY_NAME_ERROR;
	public static String INVALID_FILE_FOLDER_NAME_PATTERN;
	public static String NAME_EXISTS_ERROR;
	public static String REMOVE_MISSING_FILE;
	public static String REMOVE_MISSING_FOLDER;
	public static String ADD_FILES_ERROR;
	public static String ADD_FOLDER_ERROR;
	public static String NEW_FOLDER_ERROR;
	public static String RENAME_ERROR;
	public static String NEW_FOLDER_DIALOG_NAME;
	public static String FOLDER_NAME_EMPTY;
	public static String OVERWRITE_DIALOG_TITLE;
	public static String OVERWRITE_DIALOG_MESSAGE;
	public static String CONTENT_SETTINGS_WINDOW_TITLE;
	public static String CONTENT_SETTINGS_DESCRIPTION;
	public static String CONTENT_SETTINGS_OPCUA_GROUP_TITLE;
	public static String CONTENT_SETTINGS_MQTT_GROUP_TITLE;
	public static String CONTENT_SETTINGS_OPCUA_GROUP_DESCRIPTION;
	public static String CONTENT_SETTINGS_MQTT_GROUP_DESCRIPTION;
	public static String IMPORT_CONTENT_ERROR;
	public static String IMPORT_CONTENT_FOLDER_SELECTION_TITLE;
	public static String IMPORT_CONTENT_JOB_TITLE;
	public static String IMPORT_CONTENT_CONFIRM_DLG_TITLE;
	public static String IMPORT_CONTENT_CONFIRM_DLG_MESSAGE;

	static {
		// Initialize the messages with this bundle file.
		LocalizationUtil.initializeMessages(WebBuilderMessages.class);
	}
}
