/*
 * Holds the object editor's localized strings as public static fields: button captions and
 * tooltips, table column headers, field labels, transfer and access mode names, and error texts.
 * The static initializer passes the class to LocalizationUtil.initializeMessages, which fills the
 * fields, and other code reads them directly, as in ObjectEditorMessages.BTN_ADD.
 */
package com.zalsania.netproxy.ui.editors.objectEditor;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class ObjectEditorMessages extends NLS {
   public static String ACCESS_MODE_READ;
   public static String ACCESS_MODE_READWRITE;
   public static String ACCESS_MODE_WRITE;
   public static String ADD_ELEMENT_FAILED;
   public static String BTN_ADD;
   public static String BTN_DOWN;
   public static String BTN_REMOVE;
   public static String BTN_UP;
   public static String BTN_EDIT_LABELS;
   public static String EDIT_LABELS_DIALOG_TITLE;
   public static String EDIT_LABELS_DIALOG_MESSAGE;
   public static String BTN_ADD_TOOLTIP;
   public static String BTN_DOWN_TOOLTIP;
   public static String BTN_REMOVE_TOOLTIP;
   public static String BTN_UP_TOOLTIP;
   public static String CLMN_EL_ACCESS;
   public static String CLMN_EL_COUNT;
   public static String CLMN_EL_DATATYPE;
   public static String CLMN_EL_DEFAULT_VALUE;
   public static String CLMN_EL_DESCRIPTION;
   public static String CLMN_EL_ATTRIBUTES;
   public static String CLMN_EL_NAME;
   public static String CLMN_EL_UNIT;
   public static String CLMN_EL_VARIABLE_NAME;
   public static String DELETE_ELEMENT_FAILED;
   public static String ELEMENTS_EXPAND_TITLE;
   public static String ERROR_MSG_TITLE;
   public static String FAILED_TO_SAVE_OBJECT;
   public static String LBL_OBJ_DESCRIPTION;
   public static String LBL_OBJ_NAME;
   public static String LBL_OBJ_TRANSFER;
   public static String LBL_OBJ_TYPENAME;
   public static String LBL_OBJ_LABELS;
   public static String LBL_OBJ_VERSION;
   public static String MOVEDOWN_ELEMNT_FAILED;
   public static String MOVEUP_ELEMENT_FAILED;
   public static String OBJ_PROPERTIES_EXPAND_TITLE;
   public static String OBJ_PROPERTIES_EXPAND_TOOLTIP;
   public static String OBJECT_IDETIFIER;
   public static String TRANSFER_ACYCLIC;
   public static String TRANSFER_CYCLIC;
   public static String TRANSFER_NONE;
   public static String FAILED_TO_ACCESS_LIBRARY;
   public static String FAILED_TO_GET_OBJECTS;
   public static String FAILED_TO_LOAD_OBJECT;
   public static String CELL_MUST_NOT_BE_EMPTY;
   public static String LINKED_OBJECT_INFO;
   
	static {
		// Runs once when the class is first initialized, before any field can be read from
		// outside, so callers never load the messages themselves; a field left unfilled here stays
		// null.
		LocalizationUtil.initializeMessages(ObjectEditorMessages.class);
	}
}
