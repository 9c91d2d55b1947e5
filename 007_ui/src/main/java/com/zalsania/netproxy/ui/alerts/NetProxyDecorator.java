/*
 * Adds error or warning overlay icons to project explorer labels. Tree elements are judged by the
 * validation errors they report, and projects by the problem markers on their resources. The
 * decorator keeps no listeners and no per-element state, and isLabelProperty returns false, so no
 * property change calls for a new decoration.
 */
package com.zalsania.netproxy.ui.alerts;

import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;

public class NetProxyDecorator implements ILightweightLabelDecorator {			
	
	public static String ID = "com.zalsania.netproxy.ui.NetProxyDecorator";
	
	/**
	 * Both descriptors are loaded once, when the class loads, and every instance shares them.
	 */
	private static ImageDescriptor errorImage =  NetProxyPlugin.imageDescriptorFromPlugin("com.zalsania.netproxy.ui", "icons/error.gif");
	private static ImageDescriptor warningImage =  NetProxyPlugin.imageDescriptorFromPlugin("com.zalsania.netproxy.ui", "icons/warning.gif");
		
	/**
	 * Listeners are not stored, so this decorator never notifies anyone of label changes.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {}
	

	@Override
	public void dispose() {}

	@Override
	public boolean isLabelProperty(Object element, String property) {
	
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {}


	@Override
	public void decorate(Object element, IDecoration decoration) {
		
		try {
			
			if (element instanceof IProjectTreeElement) {
				
				// An element with an empty error map gets no overlay at all.
				if(!((IProjectTreeElement)element).getErrors().isEmpty()) {
						
					// Check all errors and show error or warning accordingly.
					boolean warningsOnly = true;
					// For example, errors [warning, error, warning] clear the flag at the second
					// entry and give the error icon; only a list made entirely of warnings keeps
					// it true.
					for (Iterable<? extends IValidationError> errors : ((IProjectTreeElement)element).getErrors().values())
						for (IValidationError error : errors)
							if( !error.isWarning() )
								warningsOnly = false;
					// Errors take precedence over warnings, whatever the iteration order.
					if( warningsOnly )
						decoration.addOverlay(warningImage);
					else
						decoration.addOverlay(errorImage);
					
				}
				
			} else if (element instanceof IProject) {
				
				// The project case relies on markers rather than on tree element errors.
				IProject project = (IProject) element;
				
				// If project is closed do not show any markers.
				if ( project.isOpen() ) {					
					
					// The search includes marker subtypes and every resource depth; the warning
					// search runs only when no error marker is found.
					if ( project.findMarkers( "com.zalsania.netproxy.ui.markers.error", true, IResource.DEPTH_INFINITE).length > 0 )					
						decoration.addOverlay(errorImage);
					else if ( project.findMarkers( "com.zalsania.netproxy.ui.markers.warning", true, IResource.DEPTH_INFINITE).length > 0 )
						decoration.addOverlay(warningImage);
					
				}
			}			

		} catch (CoreException e) {
			// Both overlays are added only after findMarkers returns, so when it throws the
			// element is left undecorated.
			Logger.getLogger( this.getClass().getName() ).log(Level.SEVERE, e.getMessage(), e);
		}

	}
}
