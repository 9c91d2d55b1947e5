/*
 * Gives a JFace viewer sort categories by project nature, and ViewerSorter orders elements by
 * category before name, so lower numbers come first: netProxy projects 0, user management projects
 * 1, web builder projects 2, folders 4, and all other projects and elements 5.
 */
package com.zalsania.netproxynetX51.solutiontemplate.navigator;

import com.zalsania.usermanagement.core.WebFTPUserManagementProjectNature;
import com.zalsania.webbuilder.core.WebBuilderProjectNature;

import java.text.Collator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ViewerSorter;

public class ProjectExplorerSorter extends ViewerSorter {
	
	public ProjectExplorerSorter() {
		super();
	}

	public ProjectExplorerSorter(Collator collator) {
		super(collator);
	}

	public int category(Object element) {
		if (element instanceof IProject) {
			try {
				if (((IProject) element).hasNature("com.zalsania.netproxy.core.NetProxyNature"))
					return 0;
				else if (((IProject) element).hasNature(WebFTPUserManagementProjectNature.NATURE_ID))
					return 1;
				else if (((IProject) element).hasNature(WebBuilderProjectNature.NATURE_ID))
					return 2;
				else
					return 5;
			} catch (CoreException e) {
				// A failed nature lookup is logged and the project falls into the last category,
				// sorting with plain projects.
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
				return 5;
			}
		} 
		if (element instanceof IFolder) {
			return 4;
		}
		return 5;
	}

}
