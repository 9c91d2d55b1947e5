package com.zalsania.netproxy.ui.localization;

import org.eclipse.osgi.util.NLS;

/**
 * Helper methods for localization
 * 
 * Localized values are provided via properties placed in this package.
 * Messages filenames should follow <code>{PROPERTY_CLASS}_XX.properties</code>
 * rule. See {@link NLS}.
 * 
 */
public class LocalizationUtil{
	/**
	 * Initializes messages from properties file for class
	 * 
	 * @param clazz messages class(e.g ModbusMessages)
	 */
	public static void initializeMessages(Class<?> clazz) {
		NLS.initializeMessages(composeBundleName(clazz), clazz);
	}
	
	/**
	 * Initializes messages from properties file for {@code clazz}, with
	 * explicit properties file name
	 * 
	 * @param fileName of properties file (without {@code _XX} suffix) from the
	 *            package of this class
	 * @param clazz messages class(e.g ModbusMessages)
	 */
	public static void initializeMessages(String fileName, Class<?> clazz) {
		NLS.initializeMessages(LocalizationUtil.class.getPackage().getName() + "." + fileName, clazz);
	}

	/**
	 * The bundle name is this package plus the simple class name, so the properties file always
	 * sits in this package, whatever the package of the messages class. For example,
	 * NavigatorsMessages gives "com.zalsania.netproxy.ui.localization.NavigatorsMessages".
	 */
	public static String composeBundleName(Class<?> clazz) {
		return LocalizationUtil.class.getPackage().getName() + "." + clazz.getSimpleName();
	}
}
