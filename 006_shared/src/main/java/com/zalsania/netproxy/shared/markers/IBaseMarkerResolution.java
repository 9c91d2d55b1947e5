package com.zalsania.netproxy.shared.markers;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution2;

/**
 *	Interface for internal (user defined resolutions).
 *	The methods defined by this interface should NOT be used in public API.
 */

public interface IBaseMarkerResolution extends IMarkerResolution2
{


	/**
	 * Opens the editor for the given marker.
	 * @param marker The marker to open the editor for.
	 */
	public void openEditor(IMarker marker);
	
	

}
