/*
 * Holds the localized load-error format strings. When the class first loads, NLS fills each public
 * static field from the bundle named below, matching fields to keys by name.
 */
package com.zalsania.netproxy.core.projects.internal.loaderrors;

import org.eclipse.osgi.util.NLS;

/**
 * Localized messages for Load Error Factory messages
 */
public class LoadErrorFactoryMessages extends NLS {
	private static final String BUNDLE_NAME = "com.zalsania.netproxy.core.localization.LoadErrorFactoryMessages"; //$NON-NLS-1$
	public static String CANNOT_LOAD_FILE;
	public static String DUPLICATE;
	public static String ID_OUT_OF_RANGE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, LoadErrorFactoryMessages.class);
	}

	private LoadErrorFactoryMessages() {
	}
}
