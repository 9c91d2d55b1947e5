/*
 * Hides from a JFace viewer each folder whose parent is a project with the
 * WebFTPUserManagementProjectNature nature, and lets every other element through, including
 * folders nested deeper and folders of other projects.
 */
package com.zalsania.netproxynetX51.solutiontemplate.navigator;

import com.zalsania.usermanagement.core.WebFTPUserManagementProjectNature;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ProjectExplorerFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof IFolder) {
			IFolder folder = (IFolder) element;
			Object parent = folder.getParent();
			if (parent != null && parent instanceof IProject) {
				try {
					if (!((IProject) parent).hasNature(WebFTPUserManagementProjectNature.NATURE_ID)) {
						return true;
					} else {
						return false;
					}
				} catch (CoreException e) {
					// When the nature lookup throws, the folder is kept visible rather than
					// hidden.
					return true;
				}
			}
		}
			return true;
	}

}
