/*
 * Holds the localized strings for the Profinet configuration editor in public static fields. The
 * static initializer asks the localization helper to fill each field from the resource bundle tied
 * to this class, so the fields are loaded on first use of the class.
 */
package com.zalsania.netproxy.ui.editors.profinet.configuration;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class ProfinetNetworkConfigurationEditorMessages extends NLS {

public static String EDITOR_TOOL_TIP;


	public static String NETWORK_CONFIGURATION;
	public static String PROFINET;

	public static String MBIT100_LABEL;
	public static String MBIT100_ENABLE_TOOLTIP;

	public static String FULLDUPLEX_LABEL;
	public static String FULLDUPLEX_ENABLE_TOOLTIP;

	public static String AUTONEG_LABEL;
	public static String AUTONEG_ENABLE_TOOLTIP;
	
	public static String FIBER_USED_LABEL;
	public static String FIBER_USED_TOOLTIP;
	
	public static String PROFINET_DEVICE_CONFIG;
	public static String DIAG_ALARM_MAX_LABEL;
	public static String DIAG_ALARM_MAX_TOOLTIP;
	public static String ENABLE_SWAPPING_LABEL;
	public static String ENABLE_SWAPPING_TOOLTIP;
	

	static {
		// initialize resource bundle
		LocalizationUtil.initializeMessages(ProfinetNetworkConfigurationEditorMessages.class);
	}
}
