package com.zalsania.netproxy.ui.alerts.alertsview;

import com.zalsania.netproxy.ui.alerts.markers.NetProxyMarker;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.views.markers.MarkerField;
import org.eclipse.ui.views.markers.MarkerItem;

/**
 * The field for the error path at the alert view.
 */
public class LocationField extends MarkerField {

	@Override
	public String getValue(MarkerItem item) {
		IMarker marker = item.getMarker();
		// A marker without a location attribute shows an empty cell instead of null.
		String errorPath = marker.getAttribute(NetProxyMarker.LOCATION_ATTRIBUTE, ""); //$NON-NLS-1$
		return errorPath;
	}
	
	

}
