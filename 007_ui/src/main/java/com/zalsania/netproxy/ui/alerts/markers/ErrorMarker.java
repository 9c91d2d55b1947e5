package com.zalsania.netproxy.ui.alerts.markers;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.validation.IValidationError;

import org.eclipse.core.resources.IResource;

/**
 * This is the error marker which is generated whenever a validation error occurs.
 * 
 */
public class ErrorMarker extends NetProxyMarker {
	
	/**
	 * Holds the type which defines the error at the AlertsView.
	 */
	public static final String ID = "com.zalsania.netproxy.ui.markers.error"; //$NON-NLS-1$
	
	
	/**
	 * Holds the string which will be presented at the alerts view tree.
	 */
	public static final String TYPE_STRING = "Error"; //$NON-NLS-1$
	
	


	/**
	 * The constructor for the marker.
	 * 
	 * @param resource - The resource of the problem element. This is what appears at the left side of the marker.
	 * @param element - The element having the error.
	 * @param validationError - the validation error.
	 */
	public ErrorMarker(IResource resource, IErrorableObject element,
			IValidationError validationError) {
		// Severity stays SEVERITY_ERROR as set by the base constructor, unlike WarningMarker,
		// which replaces it afterwards.
		super(ID, resource, element, validationError);
	}

}
