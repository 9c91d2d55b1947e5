/*
 * Holds the localized strings for the new-project wizard. NLS.initializeMessages fills each public
 * static String field with the bundle entry whose key equals the field name, once, when the class
 * is first loaded.
 */
package com.zalsania.netproxy.ui.wizards.newproject;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class ProjectWizardMessages extends NLS
{
    private static final String BUNDLE_NAME = LocalizationUtil.composeBundleName(ProjectWizardMessages.class);

    /**
     * Field names are the bundle keys, so renaming a field without its key leaves that field
     * without its localized text.
     */
    public static String VENDOR_INFORMATION_PAGE_VENDOR_NAME;
    public static String VENDOR_NAME_REQUIRED_FIELD_TEXT;
    public static String VENDOR_INFORMATION_PAGE_MESSAGE;
    public static String ProjectSettingsPage_lblVendorAddress_text;             
    public static String ProjectSettingsPage_lblVendorPhone_text;
    public static String ProjectSettingsPage_lblVendorUrl_text;
    public static String OutputFoldersPage_Error_InvalidPath;   
    public static String VendorInformationPage_this_description;    
    static 
    {
      // initialize resource bundle
      NLS.initializeMessages(BUNDLE_NAME, ProjectWizardMessages.class);
    }


}
