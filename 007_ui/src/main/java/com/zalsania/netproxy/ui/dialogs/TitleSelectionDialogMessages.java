/*
 * Loads the select-all and deselect-all button labels from a localization bundle into these static
 * fields when the class is first used.
 */
package com.zalsania.netproxy.ui.dialogs;

import org.eclipse.osgi.util.NLS;

public class TitleSelectionDialogMessages extends NLS {
	
	private static final String BUNDLE_NAME = "com.zalsania.netproxy.ui.localization.TitleSelectionDialogMessages"; //$NON-NLS-1$

	public static String DESELECT_ALL;

	public static String SELECT_ALL;

	private TitleSelectionDialogMessages() {
	}

	static {
		NLS.initializeMessages(BUNDLE_NAME, TitleSelectionDialogMessages.class);
	}
}
