package com.zalsania.netproxy.core;

import com.zalsania.common.util.AbstractProjectNature;
import com.zalsania.common.util.ProjectNatures;

import org.eclipse.core.resources.IProject;

/**
 * Nature of a netPROXY project. Configuring it puts the {@link NetProxyProjectBuilder} into the
 * project's build spec; deconfiguring takes it out.
 */
public class NetProxyProjectNature extends AbstractProjectNature {

	public static final String NATURE_ID = NetProxyCore.PROJECT_NATURE_ID;

	public static boolean hasNature(IProject project) {
		return ProjectNatures.hasNature(project, NATURE_ID);
	}

	public static void addNature(IProject project) {
		ProjectNatures.addNature(project, NATURE_ID);
	}

	@Override
	public void configure() {
		NetProxyProjectBuilder.addBuilderToProject(project);
	}

	@Override
	public void deconfigure() {
		NetProxyProjectBuilder.removeBuilderFromProject(project);
	}
}
