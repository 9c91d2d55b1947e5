/*
 * Holds the localized strings used by the MQTT component info editor and its input. The static
 * initializer passes the class to LocalizationUtil, so the public fields are set before any code
 * reads them.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTComponentInfo;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class MQTTComponentInfoEditorMessages extends NLS {
	public static String EDITOR_NAME;
	public static String EDITOR_TOOL_TIP;
	public static String SECTION_COMPONENT;
	public static String BTN_DEFAULT;
	public static String BTN_USE_VENDOR_INFORMATION;
	public static String VENDOR_NAME;
	public static String COMPONENT_NAME;
	public static String SOFTWARE_VERSION;
	public static String BUILD_TIMESTAMP;

	static {
		LocalizationUtil.initializeMessages(MQTTComponentInfoEditorMessages.class);
	}
}
