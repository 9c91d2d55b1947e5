/*
 * Supplies navigator icons and names for projects that belong to a solution. Both methods look up
 * the owning solution through the plugin's project manager and return null for non-projects or for
 * projects outside any solution. No property change triggers a relabel.
 */
package com.zalsania.solutionmanager.navigator;

import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class ProjectExplorerLabelProvider implements ILabelProvider {

	@Override
	public Image getImage(Object element) {

		if (element instanceof IProject) {
			IProject project = (IProject) element;

			ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolutionOfProject(project);
			if (solution == null) {
				return null;
			}

			// The image key is the solution type followed directly by the child's type, e.g. "AB"
			// for types "A" and "B"; a null child type appends the text "null".
			String key = solution.getType() + solution.getChildProjectType(project);
			return SolutionManagerPlugin.getDefault().getProjectManager().getImage(key);
		}

		return null;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IProject) {
			IProject project = (IProject) element;

			ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolutionOfProject(project);
			if (solution == null) {
				return null;
			}

			// The combined name carries the solution project's name as suffix. Per the manager
			// contract, the bare child name comes back, or the full name when the suffix does not
			// match.
			return SolutionManagerPlugin.getDefault().getProjectManager().getProjectNameFromCombined(project.getName(), solution.getWorkspaceProject().getName());
		}
		return null;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}
}
