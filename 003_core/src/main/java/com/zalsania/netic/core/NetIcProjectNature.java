/*
 * Project nature that ties the core project builder to a project: configure adds it and
 * deconfigure removes it, while the static helpers test or set the nature by NATURE_ID.
 */
package com.zalsania.netic.core;

import com.zalsania.common.util.AbstractProjectNature;
import com.zalsania.common.util.ProjectNatures;

import org.eclipse.core.resources.IProject;

/**
 * Nature of the netIC hardware project; configuring it adds the {@link NetIcProjectBuilder}.
 */
public class NetIcProjectNature extends AbstractProjectNature {

	/**
	 * The id is the plug-in id plus a suffix, and it is what the static helpers pass to
	 * ProjectNatures.
	 */
	public static final String NATURE_ID = NetIcCore.PLUGIN_ID + ".netICNature"; //$NON-NLS-1$

	public static boolean hasNature(IProject project) {
		return ProjectNatures.hasNature(project, NATURE_ID);
	}

	public static void addNature(IProject project) {
		ProjectNatures.addNature(project, NATURE_ID);
	}

	/**
	 * The platform calls this when the nature is added through the project description, so project
	 * is already set.
	 */
	@Override
	public void configure() {
		NetIcProjectBuilder.addBuilderToProject(project);
	}

	@Override
	public void deconfigure() {
		NetIcProjectBuilder.removeBuilderFromProject(project);
	}
}
