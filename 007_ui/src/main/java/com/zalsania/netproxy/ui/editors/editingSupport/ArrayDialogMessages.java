/*
 * Holds the array dialog's localized strings; the static initializer has NLS fill each public
 * static field from the bundle entry with the same name.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import org.eclipse.osgi.util.NLS;

public class ArrayDialogMessages extends NLS {
	private static final String BUNDLE_NAME = "com.zalsania.netproxy.ui.localization.ArrayDialogMessages"; //$NON-NLS-1$

	public static String ARRAY_INPUT;
	public static String DEFAULT_VALUE;
	public static String USE_DEFAULT_VALUE;
	public static String VALUE_DISPLAY_MODE;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ArrayDialogMessages.class);
	}

	private ArrayDialogMessages() {
	}
}
