/*
 * Holds the localized texts of the firmware image wizard as public static String fields. They are
 * filled once, when the class is first loaded, and are then read directly by the wizard and its
 * pages. The fields are grouped by the page or dialog that shows them.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage;

import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class BuildFirmwareImageWizardMessages extends NLS {
  
  /**
   * Runs once, on first use of the class, so the fields hold their texts before any page reads
   * them; the class object is passed so its String fields can be assigned.
   */
  static
  {
    LocalizationUtil.initializeMessages(BuildFirmwareImageWizardMessages.class);
  }
  
  /**
   * BuildFirmwareImageWizard uses this as the window title.
   */
  public static String PAGE_TITLE;
  
  /**
   * Passed as the page name when the wizard adds SelectProductPage; the firmware and
   * output-directory name constants below play the same role for their pages.
   */
  public static String SELECT_PRODUCT_PAGE_NAME;
  public static String SELECT_PRODUCT_PAGE_MESSAGE;
  public static String SELECT_PRODUCT_PAGE_COLUMN_PRODUCT;
  public static String SELECT_PRODUCT_PAGE_FILTER_TEXT;
  
  public static String SELECT_FIRMWARE_PAGE_NAME;
  public static String SELECT_FIRMWARE_PAGE_MESSAGE;
  public static String CLMN_FILE_NAME;
  public static String CLMN_PROTOCOL;
  public static String CLMN_VERSION;
  public static String CLMN_BUILD;
  public static String CLMN_REVISION;
  public static String BTN_BROWSE;
  public static String FILE_FILTER;
  public static String WARNING_TEXT;
  public static String WARNING_MSG_FIRMWARE;
  public static String ERROR_TEXT;
  public static String ERROR_MSG_NXF;
  public static String ERROR_MSG_PROTOCOL;
  
  public static String SELECT_WEB_ROOT_PAGE_NAME;
  public static String SELECT_WEB_ROOT_PAGE_MESSAGE;
  public static String FOLDER_LBL;

  public static String SELECT_EXT_FILES_PAGE_NAME;
  public static String SELECT_EXT_FILES_PAGE_MESSAGE;
  public static String BTN_ADD;
  public static String BTN_DEL;
  public static String BTN_NEW_FOLDER;
  public static String FILE_MISSING;
  public static String FILTER_NAMES;
  public static String FILE_NAME_ERROR;
  public static String FILE_EXTENSION_ERROR;
  public static String FILE_NAME_TOO_LONG_ERROR;
  
  public static String ID_NEW_FOLDER_TITLE;
  public static String ID_NEW_FOLDER_MESSAGE;
  public static String ID_DIALOG_LABEL;
  public static String ID_NEW_FOLDER_DEFAULT_VALUE;
  public static String NOT_EMPTY_VALIDATION;
  public static String SPACE_VALIDATOR;
  public static String LONG_FOLDER_NAME;
  public static String FOLDER_EXISTS;
  
  public static String SELECT_OUTPUT_DIR_PAGE_NAME;
  public static String SELECT_OUTPUT_DIR_PAGE_MESSAGE;
  public static String OUTPUT_PAGE_LBL_MSG;
  public static String RADIO_GROUP_NAME;
  public static String RADIO_BTN_4MB;
  public static String RADIO_BTN_8MB;
  public static String GROUP_NAME;
  public static String PRODUCT_LBL;
  public static String FIRMWARE_LBL;
  public static String PROTOCOL_LBL;
  public static String WEB_ROOT_LBL;
  public static String OUTPUT_FILTER_NAME;
  public static String OUTPUT_VALIDATOR_ERROR;
  /**
   * Used as a String.format pattern whose only argument is the output file's absolute path, shown
   * when that file already exists.
   */
  public static String WARNING_MSG_OUTPUT;
  
  public static String ERROR_SOLUTION;
  public static String ERROR_NETPROXY;
  public static String ERROR_WEBBUILDER;
  public static String ERROR_BUILD;
  public static String ERROR_CONFIGURATION_FILES;
  public static String ERROR_HCC_FOUND;
  public static String ERROR_PRODUCTS;
  /**
   * Shown on the output page when any of the bundled bootloader, base firmware or tool files
   * cannot be resolved.
   */
  public static String ERROR_BOOTLOADER_NOT_FOUND;
  public static String ERROR_READING_BOOTLODER_FILE;
  public static String ERROR_FILE_TOO_BIG;
  /**
   * Shown on the output page when the tool exits with a non-zero code, or cannot be started or
   * waited on.
   */
  public static String ERROR_CREATING_FAT_IMAGE;

}
