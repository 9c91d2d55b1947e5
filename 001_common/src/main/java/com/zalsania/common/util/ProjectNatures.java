/*
 * Edits the nature list in a project's description. addNature and removeNature first check
 * hasNature, so adding an id twice or removing an absent one does nothing. Workspace errors are
 * logged and swallowed, so callers get no signal of failure.
 */
package com.zalsania.common.util;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;

/**
 * Adds, removes and tests the natures of a project for the nature classes of the parts.
 */
public class ProjectNatures {

	private static final Logger logger = Logger.getLogger(ProjectNatures.class.getName());

	/** False for a closed or missing project. */
	public static boolean hasNature(IProject project, String natureId) {
		try {
			// isAccessible comes first, so a closed or missing project never reaches
			// IProject.hasNature, which throws for it.
			return project.isAccessible() && project.hasNature(natureId);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return false;
		}
	}

	public static void addNature(IProject project, String natureId) {
		// An already present id returns early, which keeps the nature list free of duplicates.
		if (hasNature(project, natureId)) return;
		try {
			IProjectDescription description = project.getDescription();
			description.setNatureIds(ArrayUtils.add(description.getNatureIds(), natureId));
			// Writing the description back is what makes the platform configure the added nature.
			// The null monitor means no progress is reported.
			project.setDescription(description, null);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	public static void removeNature(IProject project, String natureId) {
		if (!hasNature(project, natureId)) return;
		try {
			IProjectDescription description = project.getDescription();
			// Every occurrence of the id is dropped, and the other ids keep their order.
			description.setNatureIds(Arrays.stream(description.getNatureIds())
					.filter(id -> !id.equals(natureId)).toArray(String[]::new));
			project.setDescription(description, null);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
}
