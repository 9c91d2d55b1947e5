/*
 * Holds the welcome-page texts as static fields that LocalizationUtil fills when the class is
 * first initialized.
 */
package com.zalsania.netic.solutiontemplate.welcomescreen;

import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

/**
 * NetXStudioIntroPageMessages
 * 
 * Centralized localization for the welcome page.
 */
public class NetXStudioIntroPageMessages extends NLS {
	public static String OPEN_EXISTING_PROJECT;
	public static String NEW_SOLUTION;
	
	public static String NEW_EXAMPLE_ETHERNET;
	public static String NEW_EXAMPLE_ETHERNET_WEB_MQTT_OPCUA;
	public static String NEW_EXAMPLE_PROFINET;
	public static String NEW_EXAMPLE_PROFINET_WEB_MQTT_OPCUA;
	public static String CREATE_EXAMPLE_SOLUTION_TITLE;
	public static String CREATE_EXAMPLE_SOLUTION_MESSAGE;
	
	static {
		// The static initializer runs on first use of the class, before the welcome-page code can
		// read a field.
		LocalizationUtil.initializeMessages(NetXStudioIntroPageMessages.class);
	}

}
