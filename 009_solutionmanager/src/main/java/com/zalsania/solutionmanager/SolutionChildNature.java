/*
 * Marks a project as a child of a solution; its static helpers test for, add and remove NATURE_ID
 * through ProjectNatures. It overrides neither configure nor deconfigure, so it attaches no
 * builder of its own.
 */
package com.zalsania.solutionmanager;

import com.zalsania.common.util.AbstractProjectNature;
import com.zalsania.common.util.ProjectNatures;

import org.eclipse.core.resources.IProject;

/**
 * Nature of each child project of a solution.
 */
public class SolutionChildNature extends AbstractProjectNature {

	/**
	 * Full nature id, the plug-in id plus a suffix, used by all three helpers.
	 */
	public static final String NATURE_ID = SolutionManagerPlugin.PLUGIN_ID + ".SolutionChildNature"; //$NON-NLS-1$

	public static boolean hasNature(IProject project) {
		return ProjectNatures.hasNature(project, NATURE_ID);
	}

	public static void addNature(IProject project) {
		ProjectNatures.addNature(project, NATURE_ID);
	}

	public static void removeNature(IProject project) {
		ProjectNatures.removeNature(project, NATURE_ID);
	}
}
