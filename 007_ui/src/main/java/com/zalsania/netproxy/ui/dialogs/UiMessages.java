/*
 * Holds the dialog text for this package as public static String fields, one per message. The
 * static block passes the class to LocalizationUtil.initializeMessages, so the fields get their
 * values when the class is initialized rather than where they are declared. Callers just read a
 * field such as UiMessages.RENAME_TITLE. The first such read makes the JVM initialize the class,
 * which runs the static block before the value is returned, so no separate setup call is needed.
 */
package com.zalsania.netproxy.ui.dialogs;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS, the Eclipse OSGi message base class, and has no instance members. Each field is
 * non-final and has no initializer, so its value comes only from the assignment made at run time.
 * A field that is never assigned keeps Java's default of null, and any label or dialog that reads
 * it receives null instead of text.
 */
public class UiMessages extends NLS {

	static {
		// initialize resource bundle
		LocalizationUtil.initializeMessages(UiMessages.class);
	}

	/**
	 * The field name is the identifier every caller compiles against, so renaming a field means
	 * updating each reader as well as whatever key supplies its value. NLS matches values to
	 * fields by name, so the order of declarations here does not affect which text a field
	 * receives.
	 */
	public static String NEW_CATEGORY_ERROR_TITLE;

	public static String NEW_OBJECT_CATEGORY_INPUT_TITLE;

	public static String NEW_CATEGORY_LABEL;

	public static String NEW_CATEGORY_DIG_ADVANCED_BTN;

	public static String NEW_CATEGORY_DIG_FROM_LABEL;

	public static String NEW_CATEGORY_DIG_TO_LABEL;

	public static String NEW_CATEGORY_OUT_OF_RANGE;

	/**
	 * Names such as this one and NEW_CATEGORY_REQUIRED are used exactly as spelled. A caller must
	 * refer to the field under this spelling, even where a similar-looking name would seem
	 * natural.
	 */
	public static String NEW_CATEGORY_GREATER_THEN;

	public static String NEW_CATEGORY_REQUIRED;

	public static String EDIT_CATEGORY_DIG_INPUT_TITLE;

	public static String EDIT_CATEGORY_DIG_INPUT_LABEL;

	public static String CHANGE_CATEGORY_VERSION_INPUT_TITLE;

	public static String CHANGE_OBJECT_CATEGORY_VERSION_INPUT_LABEL;

	public static String CHANGE_MODULE_CATEGORY_VERSION_INPUT_LABEL;

	public static String NEW_OBJECT_CATEGORY_INPUT_LABEL;

	public static String NEW_AVMODULES_CATEGORY_INPUT_TITLE;

	public static String NEW_AVMODULES_CATEGORY_INPUT_LABEL;

	/**
	 * Three error fields for category naming sit side by side: empty name, invalid name and name
	 * already present. Each is a separate field with its own value, so the text for one case can
	 * be changed without affecting the others.
	 */
	public static String NEW_CATEGORY_EMPTY_NAME_ERROR;

	public static String NEW_CATEGORY_INVALID_NAME_ERROR;

	public static String CATEGORY_NAME_EXISTS_ERROR;

	public static String RENAME_DEVICE_INPUT_TEXT;

	public static String RENAME_CATEGORY_INPUT_TEXT;

	public static String RENAME_MODULE_INPUT_TEXT;

	public static String RENAME_OBJECT_INPUT_TEXT;

	public static String RENAME_OBJECTINSTANCE_INPUT_TEXT;

	public static String RENAME_TITLE;

	public static String RENAME_CATEGORY_TITLE;

	public static String RENAME_APPLICATION_DIALOG_TITLE;

	public static String RENAME_APPLICATION_DIALOG_MESSAGE;

	public static String RENAME_APPLICATION_DIALOG_LABEL;

	public static String RENAME_PRODUCT_DIALOG_TITLE;

	public static String RENAME_PRODUCT_DIALOG_MESSAGE;

	public static String RENAME_PRODUCT_DIALOG_LABEL;

	public static String NEW_OBJECTINSTANCE_EMPTY_NAME_ERROR;

	public static String NEW_CATEGORY_DEVICE_LIBRARY;

	public static String NEW_CATEGORY_SHARED_LIBRARY;

	public static String CHANGE_CATEGORY_VERSION;

	/**
	 * From here through the DELETE_IOCONFIGURATION fields, most groups follow the same pattern: a
	 * TITLE, a MSG or MESSAGE, and sometimes an ERROR_TITLE. Adding a new group in the same shape
	 * keeps the fields easy to find by prefix.
	 */
	public static String PROJECT_ADD_MODULES_ERROR_TITLE;

	public static String CONNECTED_DEVICES_DIALOG_TITLE;

	public static String CONNECTED_DEVICES_DIALOG_CONN_TAB_DESCRIPTION;

	public static String CONNECTED_DEVICES_DIALOG_TCP_TAB_DESCRIPTION;

	public static String CONNECTED_DEVICES_DIALOG_SCANNING;

	public static String CONNECTED_DEVICES_DEFAULT_DEVICE_STRING;

	public static String SELECT_DEVICE_DIALOG_NO_DEVICE_ERROR;

	public static String SELECT_DEVICE_STRING;

	public static String GENERAL_LAUNCH_TAB_LABEL;

	public static String GENERAL_LAUNCH_TAB_TITLE;

	public static String GENERAL_LAUNCH_TAB_MESSAGE;

	public static String GENERAL_LAUNCH_TAB_BROWSE_LABEL;

	public static String GENERAL_LAUNCH_TAB_PROJECT_LABEL;

	public static String COMMAND_LABEL_OPEN;

	public static String ADD_MODULES_DLG_TITLE;

	public static String ADD_MODULES_DLG_MESSAGE;

	public static String ADD_MODULES_EMPTY_LIST_MESSAGE;

	public static String ADD_MODULES_DLG_SELECTION_ERROR;

	public static String DELETE_FIXED_MODULE_ERROR_TITLE;

	public static String DELETE_AVAILABLE_MODULE_CONFIRM_TITLE;

	public static String DELETE_AVAILABLE_MODULE_CONFIRM_MSG;

	public static String DELETE_AVAILABLE_MODULE_ERROR_TITLE;

	public static String DELETE_NETWORK_CONFIRM_TITLE;

	public static String DELETE_NETWORK_CONFIRM_MSG;

	public static String DELETE_NETWORK_ERROR_TITLE;

	public static String DELETE_CATEGORY_CONFIRM_TITLE;

	public static String DELETE_CATEGORY_CONFIRM_MSG;

	/**
	 * DELETE_CATEGORY_CONFIRM_MSG and DELETE_CATEGORY_CONFIRM_MSESSAGE are distinct fields. Each
	 * receives its own value, so editing the text behind one leaves the other unchanged.
	 */
	public static String DELETE_CATEGORY_CONFIRM_MSESSAGE;

	public static String DELETE_CATEGORY_ERROR_TITLE;

	public static String DELETE_CATEGORY_CONFIRM_TITLE_STANDARD;

	public static String DELETE_CATEGORY_CONFIRM_MSESSAGE_STANDARD;

	public static String DELETE_MODULE_CONFIRM_TITLE;

	public static String DELETE_MODULE_CONFIRM_MSG;

	public static String DELETE_MODULE_CONFIRM_REFERENCES_MSG;

	public static String DELETE_MODULE_ERROR_TITLE;

	public static String DELETE_OBJECT_CONFIRM_TITLE;

	public static String DELETE_OBJECT_CONFIRM_MSG;

	public static String DELETE_OBJECT_CONFIRM_REFERENCES_MSG;

	public static String DELETE_OBJECT_ERROR_TITLE;

	/**
	 * DELETE_OBJECT_CONFIRM_MSG and DELETE_OBJECT_CONFIRM_MESSAGE are likewise two independent
	 * fields, even though their names differ only in the suffix.
	 */
	public static String DELETE_OBJECT_CONFIRM_MESSAGE;

	public static String DELETE_OBJECT_INSTANCE_CONFIRM_TITLE;

	public static String DELETE_OBJECT_INSTANCE_CONFIRM_MSG;

	public static String DELETE_OBJECT_INSTANCE_CONFIRM_MESSAGE;

	public static String DELETE_MODEL_VARIANT_CONFIRM_TITLE;

	public static String DELETE_MODEL_VARIANT_CONFIRM_MSG;

	public static String DELETE_MODEL_VARIANT_CONFIRM_MESSAGE;

	public static String DELETE_DEVICE_MODEL_CONFIRM_TITLE;

	public static String DELETE_DEVICE_MODEL_CONFIRM_MSG;

	public static String DELETE_DEVICE_MODEL_CONFIRM_MESSAGE;

	public static String DELETE_OBJECTINSTANCE_CONFIRM_TITLE;

	public static String DELETE_OBJECTINSTANCE_CONFIRM_MSG;

	public static String DELETE_OBJECTINSTANCE_ERROR_TITLE;

	public static String DELETE_IOCONFIGURATION_CONFIRM_TITLE;

	public static String DELETE_IOCONFIGURATION_CONFIRM_MSG;

	public static String DELETE_IOCONFIGURATION_ERROR_TITLE;

	public static String ADD_OBJECTS_DLG_TITLE;

	public static String ADD_OBJECTS_DLG_MESSAGE;

	public static String ADD_OBJECTS_EMPTY_LIST_MESSAGE;

	public static String UPDATE_PROJECT_CONFIRM_TITLE;

	public static String UPDATE_PROJECT_CONFIRM_MSG;

	public static String UPDATE_PROJECT_SUCCESS_TITLE;

	public static String UPDATE_PROJECT_SUCCESS_MSG;

	public static String UPDATE_PROJECT_ERROR_TITLE;

	public static String UPDATE_PROJECT_ERROR_MSG;

	public static String EXPORT_HTML_SUCCESS_TITLE;

	public static String EXPORT_HTML_SUCCESS_MSG;

	public static String EXPORT_HTML_ERROR_TITLE;

	public static String EXPORT_HTML_ERROR_MSG;

	public static String SEARCH_DIALOG_TITLE;

	public static String SEARCH_DIALOG_DESCRIPTION;

	public static String SEARCH_DIALOG_LABEL;

	public static String MODEL_VARIANT_CANNOT_BE_REMOVED;

	public static String MODEL_VARIANT_CANNOT_BE_REMOVED_DIALOG_TITLE;

	public static String CLONE_APPLICATION_TITLE;

	public static String CLONE_APPLICATION_MESSAGE;

	public static String CLONE_APPLICATION_LABEL_TEXT;

	public static String LICENCE_CHECKER_DLG_TITLE;

	public static String LICENCE_CHECKER_DLG_MESSAGE;

	public static String LICENCE_CHECKER_DLG_MESSAGE_LONG;

	public static String LICENCE_CHECKER_DLG_BTN;

	public static String PASTE_OBJECT_WARNING_TITLE;

	public static String PASTE_OBJECT_WARNING_MESSAGE;

	public static String MOVE_OBJECT_WARNING_TITLE;

	public static String MOVE_OBJECT_WARNING_MESSAGE;

	/**
	 * The PREFS fields hold preference-page text, with one field per locale choice offered.
	 */
	public static String PREFS_DO_NOT_SHOW_CONFIG_DIALOG;

	public static String PREFS_UI_LOCALE_CONFIG_DIALOG;

	public static String PREFS_UI_LOCALE_CONFIG_DIALOG_ENGLISH_LOCALE;

	public static String PREFS_UI_LOCALE_CONFIG_DIALOG_FRENCH_LOCALE;

	public static String PREFS_UI_LOCALE_CONFIG_DIALOG_GERMAN_LOCALE;

	/**
	 * Adding another locale choice means adding a new field here alongside a value for it. Until a
	 * value is supplied, the new field stays null.
	 */
	public static String PREFS_UI_LOCALE_CONFIG_DIALOG_CHINESES_LOCALE;

	public static String PREFS_UI_LOCALE_CONFIG_DIALOG_RESTART_MESSAGE;
}
