/*
 * Holds the localized strings for the vendor information editor: its name, its tooltip and the
 * field labels. The static block fills these public fields through LocalizationUtil when the class
 * is first loaded.
 */
package com.zalsania.netproxy.ui.editors.vendorInformationEditor;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class VendorInformationMessages extends NLS {


	/**
	 * Also serves as the persisted identity of the editor input, so changing its translation stops
	 * older saved editors from being restored.
	 */
	public static String EDITOR_NAME;
	public static String EDITOR_TOOL_TIP;

	//Fields
	public static String PRODUCT_VENDOR;
	public static String VENDOR_NAME;
	public static String VENDOR_ADDRESS;
	public static String VENDOR_PHONE;
	public static String VENDOR_URL;

	static {
		// initialize resource bundle
		LocalizationUtil.initializeMessages(VendorInformationMessages.class);
	}

}
