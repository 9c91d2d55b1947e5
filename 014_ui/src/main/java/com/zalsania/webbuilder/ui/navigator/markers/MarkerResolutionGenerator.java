/*
 * Offers one ErrorMarkerResolution for a marker that stores a tree element, and none otherwise.
 * The two methods use different checks: hasResolutions compares the marker type with the error
 * marker ID, while getResolutions needs the element attribute.
 */
package com.zalsania.webbuilder.ui.navigator.markers;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IMarkerResolution2;
import org.eclipse.ui.IMarkerResolutionGenerator2;

/**
 * Provides resolutions for the error markers shown in the navigator.
 */
public class MarkerResolutionGenerator implements IMarkerResolutionGenerator2 {
	private Logger logger = Logger.getLogger(this.getClass().getName());

	@Override
	public IMarkerResolution2[] getResolutions(IMarker aMarker) {
		try {
			if (aMarker.getAttribute("IProjectTreeElement") == null) {
				return new IMarkerResolution2[0];
			} else {
				IMarkerResolution2[] markerResolutions = { new ErrorMarkerResolution(aMarker) };
				return markerResolutions;
			}
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		// Reached only when reading the attribute failed; the caller then receives an empty array.
		return new IMarkerResolution2[0];
	}

	@Override
	public boolean hasResolutions(IMarker aMarker) {
		try {
			// getType throws for a marker that no longer exists; that case is logged and reported
			// as having no resolutions.
			if (aMarker.getType().equals("com.zalsania.netproxy.ui.markers.error")) {
				return true;
			} else {
				return false;
			}
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		return false;
	}

}
