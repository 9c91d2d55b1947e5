package com.zalsania.solutionmanager.localization;

import org.eclipse.osgi.util.NLS;

public class LocalizationUtil {

	public static void initializeMessages(Class<?> clazz) {
		NLS.initializeMessages(composeBundleName(clazz), clazz);
	}

	/**
	 * The bundle is looked up in this class's package, not in the package of the given class.
	 */
	public static void initializeMessages(String fileName, Class<?> clazz) {
		NLS.initializeMessages(LocalizationUtil.class.getPackage().getName() + "." + fileName, clazz);
	}

	/**
	 * The bundle base name is this class's package plus the simple class name, e.g.
	 * com.zalsania.solutionmanager.localization.Messages for a class Messages.
	 */
	public static String composeBundleName(Class<?> clazz) {
		return LocalizationUtil.class.getPackage().getName() + "." + clazz.getSimpleName();
	}
}
