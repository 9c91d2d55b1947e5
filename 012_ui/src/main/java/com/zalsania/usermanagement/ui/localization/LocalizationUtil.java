package com.zalsania.usermanagement.ui.localization;

import org.eclipse.osgi.util.NLS;

/**
 * Static utility class that provide convenience methods for translation of
 * plugin internal messages.
 */
public class LocalizationUtil {
	/**
	 * Initialize the message bundle for the class. The name of the message
	 * bundle is deduced from class name + ".properties".
	 * 
	 * @param clazz
	 *            the class to initialize the messages for.
	 */
	public static void initializeMessages(final Class<?> clazz) {
		// The bundle is looked up in this utility's package, not in the package of clazz; a class
		// named Messages maps to "com.zalsania.usermanagement.ui.localization.Messages".
		NLS.initializeMessages(composeBundleName(clazz), clazz);
	}

	/**
	 * Initialize the message bundle for the given class/bundle name combination.
	 * The bundle will be loaded from the package that contains the
	 * LocalizationUtil class and has the simple name bundle + ".properties".
	 * 
	 * @param bundle
	 *            the name of the bundle.
	 * @param clazz
	 *            the clazz to initialize the messages for.
	 */
	public static void initializeMessages(final String bundle,
			final Class<?> clazz) {
		// The bundle name is used as given instead of the class name, but it still resolves in
		// this utility's package.
		NLS.initializeMessages(LocalizationUtil.class.getPackage().getName()
				+ "." + bundle, clazz);
	}

	/**
	 * Compose the name of the message bundle for the class. This is the package
	 * name in which the <code>LocalizationUtil</code>class is located plus the
	 * simple name of the given class.
	 * 
	 * @param clazz
	 *            the class to get the simple class name from.
	 * @return the fully qualified name of the message bundle.
	 */
	public static String composeBundleName(final Class<?> clazz) {
		return LocalizationUtil.class.getPackage().getName() + "."
				+ clazz.getSimpleName();
	}
}
