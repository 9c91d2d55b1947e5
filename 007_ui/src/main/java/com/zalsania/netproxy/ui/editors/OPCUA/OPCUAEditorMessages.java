/*
 * Holds the OPC UA editor's display strings as public static String fields, grouped by editor
 * section, and hands the class to LocalizationUtil once, when it is first loaded.
 */
package com.zalsania.netproxy.ui.editors.OPCUA;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class OPCUAEditorMessages extends NLS {
	static {
		// Runs once, on first use of the class, so every read of a field below comes after this
		// call; the fields have no initial values and stay null unless this call fills them.
		LocalizationUtil.initializeMessages(OPCUAEditorMessages.class);
	}

	/**
	 * Under the NLS convention this class extends, each field is matched to its message by name,
	 * so renaming a field also means renaming its key.
	 */
	public static String EDITOR_NAME;
	public static String EDITOR_TOOL_TIP;

	// server section
	public static String EDITOR_TITLE;
	public static String SECTION_SERVER;
	public static String USE_ZALSANIA_DEFAULTS;
	public static String USE_VENDOR_INFORMATION;
	public static String VENDOR_NAME;
	public static String COMPONENT_NAME;
	public static String SOFTWARE_VERSION;
	public static String BUILD_TIMESTAMP;
	public static String SERVER_PORT;
	public static String MAX_ALLOWED_NODES;
	public static String MAX_SESSIONS;
	public static String MAX_SESSION_LIFETIME;
	public static String OPC_UA_TRACE_OUTPUT_IP;
	public static String MS_LABEL;

	// Default options
	public static String OPTIONS;
	public static String UA_SERVICES_LABEL;
	public static String ENABLE;
	public static String ALLOW_ANONYMOUS;
	public static String ALLOW_UP_ACCESS;
	public static String SUPPORT_AUTHORIZATION;
	public static String WRITE_SERVICE;

	// Action section
	public static String SECTION_ACTION;
	// column names
	public static String COL_OJBECT;
	/**
	 * Column labels for the action table, which begins with COL_OJBECT above.
	 */
	public static String COL_INSTANCE;
	public static String COL_ELEMENT;
	public static String COL_ACTION;

	public static String LBL_FILTER;
	public static String BTN_EDIT_LABELS;
	public static String SELECT_LABELS_DIALOG_TITLE;
	public static String SELECT_LABELS_DIALOG_MESSAGE;

	public static String ACTIONS_CONFIG_EDITOR_NAME;
	public static String ACTIONS_CONFIG_FORM_TITLE;

	// subscription topic
	public static String GENERAL;
	public static String MAX_SUBSCRIPTIONS_LABEL;
	public static String MONITORED_ITEM;
	public static String MIN_SAMPLING_RATE;
	public static String MAX_QUEUE_SIZE;
	public static String MAX_ITEMS_PER_SUBSCRIPTION;
	public static String MONITORED_ITEM_SERVICE_SET;
	public static String SUBSCRIPTION_SERVICE_SET;
	public static String MIN_KEEP_ALIVE_INTERVAL_COUNT;
	public static String MAX_KEEP_ALIVE_INTERVAL_COUNT;
	public static String MIN_LIFETIME_COUNTS;
	public static String MAX_LIFETIME_COUNTS;
	/**
	 * Separate key from UA_SERVICES_LABEL, so the two can carry different text.
	 */
	public static String UA_SERVICES;
	public static String SUBSCRIPTION;

}
