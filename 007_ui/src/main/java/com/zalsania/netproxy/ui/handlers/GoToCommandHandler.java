/*
 * Opens an editor for the marker selected in a markers view. If the first selected element is a
 * MarkerItem whose marker has resolutions in the IDE marker help registry, the first resolution is
 * asked to open the editor, provided it is an IBaseMarkerResolution. In every other case nothing
 * happens.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.markers.IBaseMarkerResolution;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.markers.MarkerItem;

public class GoToCommandHandler {
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection)
            throws InvocationTargetException, InterruptedException {
    	
    	// Any selection whose first element is not a MarkerItem is ignored silently.
    	if(!(selection.getFirstElement() instanceof MarkerItem)) {
    		return;
    	}

        MarkerItem markerItem = (MarkerItem)selection.getFirstElement();
        if(IDE.getMarkerHelpRegistry().hasResolutions(markerItem.getMarker())) {
        	IMarkerResolution[] resolutions = IDE.getMarkerHelpRegistry().getResolutions(markerItem.getMarker());
        	// Only resolutions[0] is checked; later resolutions are never tried.
        	if(resolutions[0] instanceof IBaseMarkerResolution) {
        		((IBaseMarkerResolution)resolutions[0]).openEditor(markerItem.getMarker());	
        	}
        }
    }
}
