/*
 * Decides whether an alert marker has a fix and supplies it. A marker qualifies only when its
 * stored erroneous object maps to a non-empty label in ErrorResolution.getResolutionString, and
 * the single resolution offered is an ErrorResolution built from that marker.
 */
package com.zalsania.netproxy.ui.alerts.resolutions;

import com.zalsania.netproxy.ui.alerts.markers.ErrorMarker;
import com.zalsania.netproxy.ui.alerts.markers.NetProxyMarker;
import com.zalsania.netproxy.ui.alerts.markers.WarningMarker;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IMarkerResolution2;
import org.eclipse.ui.IMarkerResolutionGenerator2;

/**
 * This class is holding the markers resolution generator, which is used by the alerts view.
 * 
 */
public class ErrorResolutionGenerator implements IMarkerResolutionGenerator2 {

	@Override
	public IMarkerResolution2[] getResolutions(IMarker marker) {
		try {
			Object errorableObject = marker.getAttribute(NetProxyMarker.ERRORABLE_OBJECT_ATTRIBUTE);
			if (errorableObject != null) {
				// An empty label means no editor is known for the object's type, so no resolution
				// is offered.
				if (!ErrorResolution.getResolutionString(errorableObject).isEmpty()) {
					return new IMarkerResolution2[] { new ErrorResolution(
							marker) };
				}
			}
		} catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}

		// An empty array, not null, is returned when the attribute is missing, has no known label,
		// or could not be read.
		return new IMarkerResolution2[0];
	}

	@Override
	public boolean hasResolutions(IMarker marker) {
		try {
			Object errorableObject = marker.getAttribute(NetProxyMarker.ERRORABLE_OBJECT_ATTRIBUTE);
			if (errorableObject != null) {
				if (ErrorResolution.getResolutionString(errorableObject).isEmpty()) {
					return false;
				}				
			} else {
				return false;
			}
			
			// Besides the label test, hasResolutions needs the marker's type to equal one of these
			// three IDs exactly; getResolutions has no such type check.
			if (marker.getType().equals(NetProxyMarker.ID) || marker.getType().equals(ErrorMarker.ID) || marker.getType().equals(WarningMarker.ID)) {
				return true;
			}
		} catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
		
		return false;
	}

}
