package com.zalsania.netproxy.ui.editors.editingSupport;

/**
 * Custom SWT event types sent to and listened for on widgets.
 */
public class CustomEvents {

	/**
	 * Event indicating that the input validation has failed
	 */
	public static int VALIDATION_FAILED = 1124;
}
