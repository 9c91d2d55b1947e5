/*
 * Holds the localized texts of the MQTT connection editor as public static String fields. These
 * are labels, section titles, dialog texts and column headers, all filled from a resource bundle
 * when the class loads. In the NLS pattern the class extends, each field gets the bundle value
 * whose key equals its name, so renaming a field needs the same change to its key.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

/**
 * A class to contain all localization sensitive messages for the {@link MQTTConnectionEditor} class.
 * 
 */
public class MQTTConnectionEditorMessages extends NLS
{
  /**
   * Runs once, on first use of the class, so fields such as EDITOR_NAME are set before
   * MQTTConnectionEditorInput.getName formats them.
   */
  static
  {
    // initialize resource bundle
    LocalizationUtil.initializeMessages(MQTTConnectionEditorMessages.class);
  }

  /**
   * Messages
   */
  public static String EDITOR_NAME;
  public static String EDITOR_TOOL_TIP;
  public static String SECTION_SETTINGS;

  public static String CLIENT_ID;
  public static String BROKER_ADDRESS;
  public static String BROKER_PORT;
  public static String TOPIC_PREFIX;
  public static String USER_NAME;
  public static String PASSWORD;
  public static String WILL_TOPIC;

  public static String CONNECT_TIMEOUT;
  public static String CONNECTION_IDLE_TIMEOUT;
  public static String MQTT_KEEP_ALIVE_INTERVAL;
  public static String HANDLING_OF_AN_MQTT_CONN;
  public static String SECONDS;
  public static String CLEAN_SESSION;
  public static String RELIABLE;

  public static String WILL;
  public static String PREFIX_WILL;

  public static String SECURE;
  public static String VERIFY_CERTIFICATE;

  public static String SECTION_CONFIGURATION;
  public static String LBL_FILTER;
  public static String BTN_EDIT_LABELS;

  public static String EDIT_LABELS_DIALOG_TITLE;
  public static String EDIT_LABELS_DIALOG_MESSAGE;

  /**
   * Column headers of the configuration table.
   */
  public static String COLUMN_OBJECT;
  public static String COLUMN_INSTANCE;
  public static String COLUMN_ELEMENT;
  public static String COLUMN_ACTION;
  public static String COLUMN_RETAINED;
  public static String COLUMN_PREFIX;
  public static String COLUMN_ENCODING;
  public static String COLUMN_Q_O_S;
  public static String COLUMN_TOPIC;
}
