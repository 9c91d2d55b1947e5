/*
 * Generation step that writes the source files from SourceFilesBuilderFactory's builder into the
 * "Application Interface" subfolder of the project output folder.
 */
package com.zalsania.netproxy.core.build.steps;

import com.zalsania.netproxy.core.build.builders.IProjectBuilder;
import com.zalsania.netproxy.core.build.builders.programming.SourceFilesBuilderFactory;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import org.eclipse.core.resources.IFolder;

public class GenerateSourceFilesStep extends GenerateOutputStepBase {

	public GenerateSourceFilesStep(final INetProxyProject project, final IFolder projectOutputFolder) {
		super(project, projectOutputFolder);
	}

	@Override
	protected IProjectBuilder getBuilder() {
		return SourceFilesBuilderFactory.getBuilder();
	}

	@Override
	protected IFolder getOutputFolder() {
		return projectOutputFolder.getFolder(OUTPUT_FOLDER);
	}

	/**
	 * DeleteOldFoldersStep cleans this same folder name, removing subfolders not named after a
	 * model variant, so the two must stay equal.
	 */
	public static final String OUTPUT_FOLDER = "Application Interface";

}
