/*
 * Generation step that produces metadata files with a MetaDataFileBuilder and writes them under
 * the "Products" subfolder using the shared write logic of GenerateOutputStepBase.
 */
package com.zalsania.netproxy.core.build.steps;

import com.zalsania.netproxy.core.build.builders.IProjectBuilder;
import com.zalsania.netproxy.core.build.builders.metaData.MetaDataFileBuilder;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import org.eclipse.core.resources.IFolder;

public class GenerateMetaDataFileStep extends GenerateOutputStepBase {

	public GenerateMetaDataFileStep(final INetProxyProject project, final IFolder projectOutputFolder) {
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
	 * This initializer runs after super() has stored projectOutputFolder, so getOutputFolder
	 * returns the folder the base step later writes to.
	 */
	private MetaDataFileBuilder builder = new MetaDataFileBuilder(getOutputFolder());

	public static final String OUTPUT_FOLDER = "Products";

}
