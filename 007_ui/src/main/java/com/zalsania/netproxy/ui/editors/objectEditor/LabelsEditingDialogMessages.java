/*
 * Holds the localized texts of LabelsEditingDialog as public static fields. At class load the
 * static block has NLS fill each field from the entry whose key matches the field name in the
 * properties bundle named by BUNDLE_NAME; the private constructor keeps the class from being
 * instantiated.
 */
package com.zalsania.netproxy.ui.editors.objectEditor;

import org.eclipse.osgi.util.NLS;

/**
 * Label texts for {@link LabelsEditingDialog}.
 *
 */
public class LabelsEditingDialogMessages extends NLS {

	/**
	 * Constructor
	 */
	private LabelsEditingDialogMessages() {
			// empty constructor
			super();
	}
	
	/**
	 * Renaming a field below also requires renaming its key in this bundle.
	 */
	private static final String BUNDLE_NAME = "com.zalsania.netproxy.ui.localization.LabelsEditingDialogMessages"; //$NON-NLS-1$
	public static String ASSIGNED_LABELS;
	public static String LABEL_TO_ASSIGN;
	public static String LABELS_IN_PROJECT;
	public static String TOOLTIP_ASSIGN;
	public static String TOOLTIP_DOUBLE_TO_ASSIGN;
	public static String TOOLTIP_DOUBLE_TO_REMOVE;
	public static String TOOLTIP_REMOVE;
	public static String TYPE_LABEL;
	
	// initialize the messages
	static {
			NLS.initializeMessages(BUNDLE_NAME, LabelsEditingDialogMessages.class);
	}
}
