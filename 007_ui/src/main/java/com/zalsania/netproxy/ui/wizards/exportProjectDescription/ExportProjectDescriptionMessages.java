/*
 * Holds the localized texts for the export wizard and its page as public static string fields,
 * which are filled in a single static initializer before any wizard code reads them.
 */
package com.zalsania.netproxy.ui.wizards.exportProjectDescription;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

/**
 * localization class
 */
public class ExportProjectDescriptionMessages extends NLS {

  public static String EXPORT_PROJECT_WIZARD_WINDOW_TITLE;
  public static String EXPORT_PROJECT_PAGE_TITLE;
  public static String EXPORT_PROJECT_PAGE_DESCRIPTION;
  public static String EXPORT_PROJECT_PAGE_LABEL_DEST_INFO;
  public static String EXPORT_PROJECT_PAGE_LABEL_DEST;
  public static String EXPORT_PROJECT_PAGE_BTN_BROWSE;
  public static String EXPORT_PROJECT_PAGE_CHECK_OPEN;
  public static String EXPORT_PROJECT_DESTINATION_REQUIRED;
  public static String EXPORT_PROJECT_ERR_NO_OPEN_PROJECT;
  public static String EXPORT_PROJECT_ERR_NOT_VALID_FOLDER;
  public static String EXPORT_PROJECT_ERR_CANT_WRITE;
  
  static {
    // Runs once, when the class is first loaded, so every field is set before the wizard or its
    // page uses a title, label or error text.
    LocalizationUtil.initializeMessages(ExportProjectDescriptionMessages.class);
  }
  
}
