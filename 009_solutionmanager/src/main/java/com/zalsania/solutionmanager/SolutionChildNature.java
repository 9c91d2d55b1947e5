package com.zalsania.solutionmanager;

import com.zalsania.common.util.ProjectNatures;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * Nature of each child project of a solution.
 */
public class SolutionChildNature implements IProjectNature {

	public static final String NATURE_ID = SolutionManagerPlugin.PLUGIN_ID + ".SolutionChildNature"; //$NON-NLS-1$

	private IProject project;

	public static boolean hasNature(IProject project) {
		return ProjectNatures.hasNature(project, NATURE_ID);
	}

	public static void addNature(IProject project) {
		ProjectNatures.addNature(project, NATURE_ID);
	}

	public static void removeNature(IProject project) {
		ProjectNatures.removeNature(project, NATURE_ID);
	}

	@Override
	public void configure() {
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
