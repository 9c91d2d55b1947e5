/*
 * Reacts to the mouse hovering over a Project Explorer tree item by showing a popup for an error
 * marker, using the base class's processTreeItem hook and its openPopupNotificationDialog. For an
 * open project row it searches the whole project for markers, and for a tree element row it uses
 * the element's own markers. Only the first marker found becomes the ErrorMarkerResolution shown
 * at the given point.
 */
package com.zalsania.webbuilder.ui.navigator.markers;

import com.zalsania.netproxy.shared.markers.ProjectExplorerMouseTrackListenerBase;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.webbuilder.core.WebBuilderProjectNature;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TreeItem;

public class ProjectExplorerMouseTrackListener extends ProjectExplorerMouseTrackListenerBase {

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalsania.netproxy.shared.markers.ProjectExplorerMouseTrackListenerBase#
	 * processTreeItem(org.eclipse.swt.widgets.TreeItem, java.lang.Object,
	 * org.eclipse.swt.graphics.Point)
	 */
	@Override
	protected void processTreeItem(TreeItem aTreeItem, Object workspaceElement, Point point) throws CoreException {
		if ((aTreeItem.getData() instanceof IProject) && ((IProject) aTreeItem.getData()).isOpen()) {
			IProject project = (IProject) aTreeItem.getData();
			// When a solution is loaded, markers come from its first project with the web builder
			// nature, not from the hovered project; without such a project, the hovered one is
			// used.
			ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
			if (solution != null) {
				for (IProject iProject : solution.getProjectsInSolution()) {
					if (WebBuilderProjectNature.hasNature(iProject)) {
						project = iProject;
						break;
					}
				}
			}
			IMarker[] markers = project.findMarkers("com.zalsania.netproxy.ui.markers.error", true,
					IResource.DEPTH_INFINITE);
			if (markers.length > 0) {
				ErrorMarkerResolution res = new ErrorMarkerResolution(markers[0]);
				openPopupNotificationDialog(res, point);
			}
		} else if (aTreeItem.getData() instanceof IProjectTreeElement) {
			IProjectTreeElement treeElement = (IProjectTreeElement) aTreeItem.getData();
			if (treeElement.getAllMarkers() != null) {
				ErrorMarkerResolution res = new ErrorMarkerResolution(treeElement.getAllMarkers()[0]);
				openPopupNotificationDialog(res, point);
			}
		}
	}

}
