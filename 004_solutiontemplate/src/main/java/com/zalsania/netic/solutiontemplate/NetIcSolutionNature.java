/*
 * Project nature that ties the solution builder to a project: configure adds it and deconfigure
 * removes it, while the static helpers test or set the nature by NATURE_ID.
 */
package com.zalsania.netic.solutiontemplate;

import com.zalsania.common.util.AbstractProjectNature;
import com.zalsania.common.util.ProjectNatures;

import org.eclipse.core.resources.IProject;

/**
 * Nature of the netIC solution project; configuring it adds the {@link NetIcSolutionBuilder}.
 */
public class NetIcSolutionNature extends AbstractProjectNature {

	/**
	 * The id is the template plug-in's id plus a suffix, and it is what the static helpers pass to
	 * ProjectNatures.
	 */
	public static final String NATURE_ID = NetIcSolutionTemplatePlugin.PLUGIN_ID + ".netICSolutionNature"; //$NON-NLS-1$

	public static boolean hasNature(IProject project) {
		return ProjectNatures.hasNature(project, NATURE_ID);
	}

	public static void addNature(IProject project) {
		ProjectNatures.addNature(project, NATURE_ID);
	}

	@Override
	public void configure() {
		NetIcSolutionBuilder.addBuilderToProject(project);
	}

	/**
	 * Called when the nature is removed from the description, so the builder does not outlive the
	 * nature.
	 */
	@Override
	public void deconfigure() {
		NetIcSolutionBuilder.removeBuilderFromProject(project);
	}
}
