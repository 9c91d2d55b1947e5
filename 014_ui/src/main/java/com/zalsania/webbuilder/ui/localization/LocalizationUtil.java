/*
 * Loads NLS message bundles whose base names sit in this class's own package, and fills the given
 * class's static String fields from the loaded bundle.
 */
package com.zalsania.webbuilder.ui.localization;

import org.eclipse.osgi.util.NLS;

public class LocalizationUtil {

	public static void initializeMessages(Class<?> cl) {

		NLS.initializeMessages(composeBundleName(cl), cl);
	}

	/**
	 * The bundle name is taken as relative to this package, so "Foo" resolves to
	 * com.zalsania.webbuilder.ui.localization.Foo whatever package cl belongs to.
	 */
	public static void initializeMessages(String bundleName, Class<?> cl) {

		NLS.initializeMessages(LocalizationUtil.class.getPackage().getName() + "." + bundleName, //$NON-NLS-1$
				cl);
	}

	public static String composeBundleName(Class<?> cl) {

		// For WebBuilderMessages this gives
		// com.zalsania.webbuilder.ui.localization.WebBuilderMessages.
		return LocalizationUtil.class.getPackage().getName() + "." + cl.getSimpleName(); //$NON-NLS-1$
	}
}
