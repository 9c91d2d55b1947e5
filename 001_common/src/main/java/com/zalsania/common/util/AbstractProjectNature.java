package com.zalsania.common.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The project the nature classes of the parts are set on; configuring does nothing unless a nature
 * adds its builder.
 */
public abstract class AbstractProjectNature implements IProjectNature {

	protected IProject project;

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
