/*
 * Static helpers test for and add the nature ID on a workspace project through ProjectNatures.
 * When the platform configures or deconfigures the nature, the builder is added to or removed from
 * the project field that the base class holds.
 */
package com.zalsania.webbuilder.core;

import com.zalsania.common.util.AbstractProjectNature;
import com.zalsania.common.util.ProjectNatures;

import org.eclipse.core.resources.IProject;

/**
 * Nature of the Web Builder project; configuring it adds the Web Builder project builder.
 */
public class WebBuilderProjectNature extends AbstractProjectNature {

	public static final String NATURE_ID = WebBuilderCore.PLUGIN_ID + ".WebBuilderProjectNature"; //$NON-NLS-1$

	public static boolean hasNature(IProject project) {
		return ProjectNatures.hasNature(project, NATURE_ID);
	}

	public static void addNature(IProject project) {
		ProjectNatures.addNature(project, NATURE_ID);
	}

	@Override
	public void configure() {
		WebBuilderProjectBuilder.addBuilderToProject(project);
	}

	@Override
	public void deconfigure() {
		WebBuilderProjectBuilder.removeBuilderFromProject(project);
	}
}
