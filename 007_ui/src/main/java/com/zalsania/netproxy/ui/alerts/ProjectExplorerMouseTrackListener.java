/*
 * Shows problem details for the project explorer item under the mouse pointer. For an open project
 * with the NetProxy nature, it prefers a popup built from the first NetProxy marker and falls back
 * to the message of the first general problem marker. For a ProjectTreeElement, it shows a popup
 * for the first entry in its error map, or else the element's own tooltip text. Nothing is shown
 * for any other item.
 */
package com.zalsania.netproxy.ui.alerts;

import com.zalsania.netproxy.core.NetProxyProjectNature;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.shared.markers.ProjectExplorerMouseTrackListenerBase;
import com.zalsania.netproxy.ui.alerts.resolutions.ErrorResolution;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.TreeItem;

public class ProjectExplorerMouseTrackListener extends ProjectExplorerMouseTrackListenerBase {
	
	protected void processTreeItem(TreeItem treeItem, Object workspaceElement, Point point ) throws CoreException {
		
		// Because of short-circuit order, the nature check runs only on open projects, and closed
		// or foreign projects show nothing.
		if( treeItem.getData() instanceof IProject && ((IProject)treeItem.getData()).isOpen() && NetProxyProjectNature.hasNature( ((IProject)treeItem.getData()) ) ) {
											
			final IProject project = (IProject) treeItem.getData();
			
			// Only markers[0] is shown, even when several markers exist.
			IMarker[] markers = project.findMarkers( "com.zalsania.netproxy.ui.markers.netproxy", true, IResource.DEPTH_INFINITE);
						
			if ( markers.length > 0 ) {
											
				final ErrorResolution res = new ErrorResolution(markers[0]);
				openPopupNotificationDialog(res, point);
					
				// Returning here keeps the general problem marker popup from appearing on top of
				// this one.
				return;
			}
			
			markers = project.findMarkers( "org.eclipse.core.resources.problemmarker", true, IResource.DEPTH_INFINITE);
			
			// A marker without a MESSAGE attribute shows the fixed fallback text.
			if ( markers.length > 0 )
				openPopuopNotificationDialog(treeItem.getParent().getShell(), point, markers[0].getAttribute(IMarker.MESSAGE, "There was an unexpected error.") );
			
		} else if (treeItem.getData() instanceof ProjectTreeElement) {
		
			ProjectTreeElement treeElement = (ProjectTreeElement) treeItem.getData();
				
			if (!treeElement.getErrors().isEmpty()) {
				
				// The popup is built from the key of the map's first entry, which is the element
				// the errors belong to; that entry's error list is not passed on.
				final Map.Entry<IProjectTreeElement, List<IValidationError>> errorSet = treeElement.getErrors().entrySet().iterator().next();					
				final ErrorResolution res = new ErrorResolution(errorSet.getKey());
				openPopupNotificationDialog(res, point);
				
			} else if(!treeElement.getTooltip().isEmpty()) {
				
				// The tooltip opens on the active shell, 5 pixels to the right of the pointer.
				tooltip = new ToolTip(treeItem.getDisplay().getActiveShell(), SWT.NONE);
				tooltip.setLocation(point.x + 5, point.y);
				tooltip.setMessage(treeElement.getTooltip());
				tooltip.setVisible(true);
				// Enable tooltip.
				treeItem.getParent().setFocus();
			
			}

		}
		
	}
	
}
