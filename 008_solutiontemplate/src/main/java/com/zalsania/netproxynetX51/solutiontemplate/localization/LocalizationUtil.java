package com.zalsania.netproxynetX51.solutiontemplate.localization;

import org.eclipse.osgi.util.NLS;

public class LocalizationUtil {	

	/**
	 * Initializes the Nls of the message files in this plugin.
	 * @param clazz The message file class stucture
	 */
	public static void initializeMessages(Class<?> clazz) 
	{
		// The bundle name is built from LocalizationUtil's package, not clazz's, so the properties
		// file must sit in the localization package wherever clazz lives.
		String fileName = composeBundleName(clazz);
		NLS.initializeMessages(fileName, clazz);
	}
	
	/**
	 * Initializes the Nls of the message files in this plugin.
	 * @param fileName The filename of the message file, the containing package name is the parent folder of the
	 *                 message file.
	 * @param clazz The message file class stucture
	 */
	public static void initializeMessages(String fileName, Class<?> clazz) 
	{
		// fileName is a base name resolved inside the localization package; NLS adds the
		// properties suffix itself.
		NLS.initializeMessages(LocalizationUtil.class.getPackage().getName() + "." + fileName, clazz);
	}
	
	/**
	 * Composes the bundle name of a given class. The correct naming convention of a class needs to be
	 * the same as the corresponding properties file:
	 *  example:  MyClass.java must have a corresponding properties file called MyClass.properties    
	 * @param clazz The class instance to build the bundle name from
	 * @return The bundle name as a String.
	 */
	public static String composeBundleName(Class<?> clazz)
	{
		// Example: a class Foo gives
		// "com.zalsania.netproxynetX51.solutiontemplate.localization.Foo".
		return LocalizationUtil.class.getPackage().getName() + "." + clazz.getSimpleName();
	}
}
