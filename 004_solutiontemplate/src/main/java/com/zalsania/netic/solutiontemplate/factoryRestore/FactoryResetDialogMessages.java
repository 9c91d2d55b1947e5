/*
 * Holds the factory reset dialog's user-visible texts as public static String fields, which the
 * static block sets up through LocalizationUtil when the class first loads.
 */
package com.zalsania.netic.solutiontemplate.factoryRestore;

import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class FactoryResetDialogMessages extends NLS {
	
	static {
		// initialize resource bundle
		LocalizationUtil.initializeMessages(FactoryResetDialogMessages.class);
	}

	public static String BTN_RESTORE;
	public static String ERROR;
	public static String MESSAGE;
	public static String NONE_SELECTED_DEVICE;
	public static String SEND_RESTORE_REQUEST;
	/**
	 * Format string taking the device name first and then the device number.
	 */
	public static String SELECTED_DEVICE;
	public static String START_RESTORE;
	public static String SUCCESS;
	public static String TITLE;
	public static String UNEXPECTED_ERROR;
	public static String DELETING;
	public static String RESETTING;
	public static String TCP_NONBASE_ERROR;

	private FactoryResetDialogMessages() {}
}
