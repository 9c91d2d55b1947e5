/*
 * Draws a problem overlay in the bottom-left corner of the current solution's workspace project in
 * the navigator. decorate ignores every other element and asks the plugin's project manager for
 * the current solution. It then takes the highest problem-marker severity over the workspace
 * project and its open child projects, and getImageDescriptorForSeverity maps that severity to a
 * bundled icon. The listener methods are empty and isLabelProperty is always false.
 */
package com.zalsania.solutionmanager.navigator;

import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;

public class ProjectExplorerDecorator implements ILightweightLabelDecorator {

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void decorate(Object element, IDecoration decoration) {

		if (!(element instanceof IProject)) {
			return;
		}

		int maxSeverity = -1;
		try {
			ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
			// With no current solution there is nothing to decorate.
			if (solution == null) {
				return;
			}

			// Only the solution's own workspace project gets the overlay; its child projects are
			// not decorated here.
			if (solution.getWorkspaceProject().equals(element)) {
				maxSeverity = getMaxSeverity(solution);
				decoration.addOverlay(getImageDescriptorForSeverity(maxSeverity), IDecoration.BOTTOM_LEFT);
			}
		} catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}

	private int getMaxSeverity(ISolutionProject solution) throws CoreException {
		// -1 means no problem marker was found
		int maxSeverity = -1;

		// Closed projects are skipped so their markers are not queried; -1 remains when no open
		// project has a problem marker.
		if (solution.getWorkspaceProject().isOpen()) {
			maxSeverity = solution.getWorkspaceProject().findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
		}

		// The result is the maximum over all open projects. For example, a warning (1) on the
		// workspace project and an error (2) in one child give 2, which selects error.gif.
		for (IProject project : solution.getProjectsInSolution()) {
			if (project.isOpen()) {
				int severity = project.findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
				if (severity > maxSeverity) {
					maxSeverity = severity;
				}
			}
		}

		return maxSeverity;
	}

	private ImageDescriptor getImageDescriptorForSeverity(int severity) {

		switch (severity) {
		case IMarker.SEVERITY_ERROR:
			return getIconImageDescriptor("error.gif");
		case IMarker.SEVERITY_WARNING:
			return getIconImageDescriptor("warning.gif");
		// Info severity and -1 select no icon.
		default:
			return null;
		}
	}

	private static ImageDescriptor getIconImageDescriptor(String iconFilename) {
		// Icons are resolved inside the plug-in with this id, e.g. "/icons/error.gif".
		String iconPath = String.format("/icons/%s", iconFilename);
		return SolutionManagerPlugin.imageDescriptorFromPlugin("com.zalsania.solutionmanager", iconPath);
	}
}
