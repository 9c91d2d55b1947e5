/*
 * Generation step whose builder is a DescriptionFileBuilder, writing its files into the "Products"
 * subfolder of the project output folder through GenerateOutputStepBase.
 */
package com.zalsania.netproxy.core.build.steps;

import com.zalsania.netproxy.core.build.builders.IProjectBuilder;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.DescriptionFileBuilder;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import org.eclipse.core.resources.IFolder;

public class GenerateDescriptionFileStep extends GenerateOutputStepBase {

	public GenerateDescriptionFileStep(final INetProxyProject project, final IFolder projectOutputFolder) {
		super(project, projectOutputFolder);
	}

	@Override
	protected IFolder getOutputFolder() {
		return projectOutputFolder.getFolder(OUTPUT_FOLDER);
	}

	@Override
	protected IProjectBuilder getBuilder() {
		return builder;
	}

	/**
	 * Field initializers run after the super constructor has set projectOutputFolder, so the
	 * builder receives the same folder that execute writes into.
	 */
	private DescriptionFileBuilder builder = new DescriptionFileBuilder(getOutputFolder());

	public static final String OUTPUT_FOLDER = "Products";

}
