/*
 * Gives the alerts view a type label for each marker row, chosen from the marker's type ID.
 */
package com.zalsania.netproxy.ui.alerts.alertsview;

import com.zalsania.netproxy.ui.alerts.markers.ErrorMarker;
import com.zalsania.netproxy.ui.alerts.markers.NetProxyMarker;
import com.zalsania.netproxy.ui.alerts.markers.WarningMarker;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.views.markers.MarkerField;
import org.eclipse.ui.views.markers.MarkerItem;

/**
 * This field sets the type of the error or warning marker at the alerts view.
 * 
 */
public class TypeField extends MarkerField {

	@Override
	public String getValue(MarkerItem item) {
		IMarker marker = item.getMarker();
		try {
			// Exact type IDs are compared first, so warning and error markers get their own labels
			// before the broader subtype test below.
			if (marker.getType().equals(WarningMarker.ID)) {
				return WarningMarker.TYPE_STRING;
			}
			
			if (marker.getType().equals(ErrorMarker.ID)) {
				return ErrorMarker.TYPE_STRING;
			}
			
			// Any other marker type declared under the base marker ID gets the generic label.
			if (marker.isSubtypeOf(NetProxyMarker.ID)) {
				return NetProxyMarker.TYPE_STRING;
			}
		} catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
		// Returned for unrelated marker types and also after a CoreException has been logged.
		return "Unknown error"; //$NON-NLS-1$
	}
}
