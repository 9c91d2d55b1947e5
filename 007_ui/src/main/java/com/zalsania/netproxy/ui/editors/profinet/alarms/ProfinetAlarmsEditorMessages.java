/*
 * Holds the localized texts of the PROFINET alarms editor as static strings.
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms;

import org.eclipse.osgi.util.NLS;

public class ProfinetAlarmsEditorMessages extends NLS {
	
	private static final String BUNDLE_NAME = "com.zalsania.netproxy.ui.localization.ProfinetAlarmsEditorMessages";

	public static String ALARMS;
	public static String CHANNEL;
	public static String CHANNEL_NUMBER;
	public static String ERROR_TYPE;
	public static String SEVERITY_LEVEL;
	public static String DATA_TYPE;
	public static String DIRECTION;	
		
	public static String ADD;
	public static String REMOVE;	
	

	static {
		// Fills each public static String field from the bundle entry of the same name when the
		// class is first loaded.
		NLS.initializeMessages(BUNDLE_NAME, ProfinetAlarmsEditorMessages.class);
	}

	/**
	 * Privater Konstruktor.
	 */
	private ProfinetAlarmsEditorMessages() {
	}
}
