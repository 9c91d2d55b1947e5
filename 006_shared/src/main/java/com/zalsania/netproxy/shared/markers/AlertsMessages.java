/*
 * Supplies localized texts for the marker resolution popups and actions: loading the class runs
 * NLS once, filling each public static String field from the
 * com.zalsania.netproxy.shared.localization.AlertsMessages bundle, matched by field name.
 */
package com.zalsania.netproxy.shared.markers;

import com.zalsania.netproxy.shared.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class AlertsMessages extends NLS
{

	static
	{
		// Runs on first access to the class, so fields are filled before any caller reads them.
		LocalizationUtil.initializeMessages(AlertsMessages.class);
	}

	/**
	 * Each field name is its bundle key, so renaming a field means renaming its key too.
	 */
	public static String MarkerResolutionDialog_Description;
	public static String MarkerResolutionDialog_NoResolutionsFound;
	public static String MarkerResolutionDialog_NoResolutionsFoundForMultiSelection;
	public static String resolveMarkerAction_dialogTitle;
	public static String resolveMarkerAction_computationManyAction;
	public static String MarkerResolutionDialog_Fixing;
	public static String MarkerResolutionDialog_Resolutions_List_Title;
	public static String MarkerResolutionDialog_Problems_List_Title;
	public static String selectAllAction_title;
	public static String filtersDialog_deselectAll;
	public static String Unknown;
	public static String label_lineNumber;
	public static String MarkerResolutionDialog_Problems_List_Resource;
	public static String MarkerResolutionDialog_Problems_List_Location;
}
