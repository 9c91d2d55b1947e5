package com.zalsania.netproxy.shared.localization;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class that helps you to actually
 * loads the localized messages for the class that is given byy parameter.
 */
public class LocalizationUtil
{

	/**
	 * Standard method for initial message loading. 
	 * @param clazz Class type for loading the messages.
	 */
	public static void initializeMessages(Class<?> clazz)
	{
		NLS.initializeMessages(composeBundleName(clazz), clazz);
	}
	
	
	/**
	 * The bundle is looked up in this utility's package, not the caller's, and fileName names the
	 * properties file.
	 */
	public static void initializeMessages(String fileName, Class<?> clazz)
	{
		NLS.initializeMessages(LocalizationUtil.class.getPackage().getName() + "." + fileName, clazz); //$NON-NLS-1$
	}
	
	
	/**
	 * For example, AlertsMessages gives com.zalsania.netproxy.shared.localization.AlertsMessages.
	 */
	public static String composeBundleName(Class<?> clazz)
	{
		return  LocalizationUtil.class.getPackage().getName() + "." + clazz.getSimpleName(); //$NON-NLS-1$
	}
}
