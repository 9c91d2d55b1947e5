package com.zalsania.netproxy.ui.alerts.markers;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.validation.IValidationError;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;

/**
 * This is the warning marker which is generated whenever a validation warning occurs.
 * 
 */
public class WarningMarker extends NetProxyMarker {
	
	/**
	 * Holds the ID which defines the warning at the AlertsView.
	 */
	public static final String ID = "com.zalsania.netproxy.ui.markers.warning"; //$NON-NLS-1$
	
	
	/**
	 * Holds the string which will be presented at the alerts view tree.
	 */
	public static final String TYPE_STRING = "Warning"; //$NON-NLS-1$
	
	
	
	/**
	 * The constructor for the marker.
	 * 
	 * @param resource - The resource of the problem element. This is what appears at the left side of the marker.
	 * @param element - The element having the warning.
	 * @param validationError - the validation warning.
	 */
	public WarningMarker(IResource resource, IErrorableObject element,
			IValidationError validationError) {
		// The base constructor writes SEVERITY_ERROR, so the warning severity must be set after it
		// to replace that value.
		super(ID, resource, element,
				validationError);
		// From here on the marker reports warning severity, while its type ID is what TypeField
		// uses for the label.
		setSeverity(IMarker.SEVERITY_WARNING);
	}
}
