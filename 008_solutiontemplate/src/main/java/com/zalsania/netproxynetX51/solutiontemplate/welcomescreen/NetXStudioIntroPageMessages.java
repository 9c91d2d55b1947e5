/*
 * Provides localized strings for the introduction page. Its static block runs once on class load
 * and passes this class to LocalizationUtil before any of the public fields below can be read.
 */
package com.zalsania.netproxynetX51.solutiontemplate.welcomescreen;

import com.zalsania.netproxynetX51.solutiontemplate.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

/**
 * Localize strings for the introduction page
 */
public class NetXStudioIntroPageMessages extends NLS
{
	static
	{
		LocalizationUtil.initializeMessages(NetXStudioIntroPageMessages.class);
	}

	public static String NEW_SOLUTION;

	public static String NEW_EXAMPLE_MQTT;

	public static String NEW_EXAMPLE_OPCUA;

	public static String CREATE_EXAMPLE_SOLUTION_TITLE;

	public static String CREATE_EXAMPLE_SOLUTION_MESSAGE;
}
