/*
 * Declares the welcome page's translatable strings as public static fields. The static block fills
 * them through LocalizationUtil when the class first initializes, before any field is read.
 */
package com.zalsania.solutionmanager.welcomepage;

import com.zalsania.solutionmanager.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class NetXStudioIntroPageMessages extends NLS {

	public static String NETX_EXAMPLES;
	public static String WORKBENCH;
	public static String WELCOME_TO_STRING;
	public static String NETX_SOLUTIONS;
	public static String NETX_HELP_LABEL;
	public static String NETX_HELP_CONTENTS;
	public static String OPEN_SOLUTION;
	
	static {
		LocalizationUtil.initializeMessages(NetXStudioIntroPageMessages.class);
	}
}
