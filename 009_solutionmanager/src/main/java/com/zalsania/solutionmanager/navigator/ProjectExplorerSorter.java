/*
 * Groups navigator entries before the collator sort. Category 0 holds solution children whose type
 * is null or lacks "Lib". Category 1 holds library children, projects outside a solution and all
 * non-project elements.
 */
package com.zalsania.solutionmanager.navigator;

import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.text.Collator;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ViewerSorter;

public class ProjectExplorerSorter extends ViewerSorter {
	public ProjectExplorerSorter() {
		super();
	}

	public ProjectExplorerSorter(Collator collator) {
		super(collator);
	}

	@Override
	public int category(Object element) {

		if (element instanceof IProject) {
			IProject project = (IProject) element;

			ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolutionOfProject(project);
			if (solution == null) {
				return 1;
			}

			String type = solution.getChildProjectType(project);
			// ViewerSorter orders lower categories first, so non-library children are listed above
			// library ones.
			if (type == null || !type.contains("Lib")) {
				return 0;
			}
		}

		return 1;
	}
}
