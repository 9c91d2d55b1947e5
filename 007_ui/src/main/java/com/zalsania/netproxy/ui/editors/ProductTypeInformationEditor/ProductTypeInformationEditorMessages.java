/*
 * Holds the localized labels of the product type information editor as public static String
 * fields. LocalizationUtil receives them once, when the class is initialized.
 */
package com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class ProductTypeInformationEditorMessages extends NLS {
	/**
	 * ProductTypeInformationEditorInput.getName uses this label for the editor title.
	 */
	public static String PRODUCT_TYPE_INFORMATION;
	public static String PRODUCT_NAME;
	public static String PRODUCT_ID;
	public static String PRODUCT_TYPE;
	public static String ORDER_ID;
	public static String PROFILE_ID;
	public static String PROFILE_TYPE;
	public static String PRODUCT_REVISION;
	public static String HARDWARE_NAME;
	public static String HARDWARE_VERSION;
	public static String SOFTWARE_NAME;
	public static String SOFTWARE_VERSION;
	public static String BOOTLOADER_VERSION;
	public static String BOOTLOADER_NAME;
	public static String PRODUCT_VERSION_STRING;
	public static String PRODUCT_TYPE_STRING;

	static {
		// Runs once at class initialization, so LocalizationUtil has handled the fields before any
		// caller can read them.
		LocalizationUtil.initializeMessages(ProductTypeInformationEditorMessages.class);
	}
}
