package com.zalsania.solutionmanager;

import com.zalsania.common.util.AbstractProjectNature;
import com.zalsania.common.util.ProjectNatures;

import org.eclipse.core.resources.IProject;

/**
 * Nature of the solution project, the container of a solution's child projects.
 */
public class SolutionNature extends AbstractProjectNature {

	public static final String NATURE_ID = SolutionManagerPlugin.PLUGIN_ID + ".SolutionNature"; //$NON-NLS-1$

	public static boolean hasNature(IProject project) {
		return ProjectNatures.hasNature(project, NATURE_ID);
	}

	public static void addNature(IProject project) {
		ProjectNatures.addNature(project, NATURE_ID);
	}
}
