package com.zalsania.common.localization;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class containing several static methods used for localization.
 * 
 */
public class LocalizationUtil {

	public static void initializeMessages(Class<?> clazz) {
		NLS.initializeMessages(composeBundleName(clazz), clazz);
	}

	public static void initializeMessages(String fileName, Class<?> clazz) {
		NLS.initializeMessages(LocalizationUtil.class.getPackage().getName() + "." + fileName, clazz);
	}

	/**
	 * Resolves against this class's package, not the caller's: a class named Messages maps to
	 * bundle com.zalsania.common.localization.Messages.
	 */
	public static String composeBundleName(Class<?> clazz) {
		return LocalizationUtil.class.getPackage().getName() + "." + clazz.getSimpleName();
	}
}
