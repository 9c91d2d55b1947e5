/*
 * A project nature whose static helpers test for and add NATURE_ID through ProjectNatures.
 * configure and deconfigure add or remove NetProxySolutionBuilder on the inherited project, so the
 * builder is attached and detached together with the nature.
 */
package com.zalsania.netproxynetX51.solutiontemplate;

import com.zalsania.common.util.AbstractProjectNature;
import com.zalsania.common.util.ProjectNatures;

import org.eclipse.core.resources.IProject;

/**
 * Nature of a netPROXY netX51 solution; configuring it adds the solution builder.
 */
public class NetProxySolutionNature extends AbstractProjectNature {

	/**
	 * Full nature id, the plug-in id plus a suffix, used by both static helpers.
	 */
	public static final String NATURE_ID = NetProxySolutionTemplatePlugin.PLUGIN_ID + ".NetProxySolutionNature"; //$NON-NLS-1$

	public static boolean hasNature(IProject project) {
		return ProjectNatures.hasNature(project, NATURE_ID);
	}

	public static void addNature(IProject project) {
		ProjectNatures.addNature(project, NATURE_ID);
	}

	@Override
	public void configure() {
		NetProxySolutionBuilder.addBuilderToProject(project);
	}

	@Override
	public void deconfigure() {
		NetProxySolutionBuilder.removeBuilderFromProject(project);
	}
}
