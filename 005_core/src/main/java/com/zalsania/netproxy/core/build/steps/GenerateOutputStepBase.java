package com.zalsania.netproxy.core.build.steps;

import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.IProjectBuilder;
import com.zalsania.netproxy.core.build.output.FileContents;
import com.zalsania.netproxy.core.internal.persistence.storages.StorageException;
import com.zalsania.netproxy.core.internal.persistence.util.ResourceUtil;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import java.io.InputStream;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

/**
 * Base for steps that run one builder and write each returned file below getOutputFolder(),
 * creating folders as needed and marking new resources derived.
 */
public abstract class GenerateOutputStepBase implements IProjectBuildStep {

	public GenerateOutputStepBase(final INetProxyProject project, final IFolder projectOutputFolder) {
		this.project = Validate.notNull(project);
		this.projectOutputFolder = Validate.notNull(projectOutputFolder);
	}

	/**
	 * Run the builder to gather the contents of the files and write them to the
	 * IFiles
	 * 
	 * @throws BuildException
	 */
	@Override
	public void execute() throws BuildException {
		try {
			// Output is produced before the folder is created, so a BuildException from the
			// builder leaves no new folder behind.
			final List<FileContents> outputFiles = generateOutput();

			createOutputFolder(getOutputFolder());

			// A failing write stops the loop; files written before it stay on disk.
			for (FileContents outputFile : outputFiles) {
				final IFile file = getOutputFolder().getFile(outputFile.getFilename());

				writeFile(file, outputFile.getInputStream(), outputFile.getCharset());
				Logger.getLogger(getClass().getName())
						.info(String.format("Generating file \"%s\" succeeded.", file.getFullPath().toString()));
			}
		} catch (StorageException ex) {
			// Only storage errors are wrapped; a BuildException from the builder propagates
			// unchanged.
			throw new BuildException(ex);
		}
	}

	private List<FileContents> generateOutput() throws BuildException {
		final IProjectBuilder builder = getBuilder();
		return builder.run(project);
	}

	/**
	 * @return The {@link IFolder} where the output is written to. Does not need
	 *         to exist already.
	 */
	protected abstract IFolder getOutputFolder();

	/**
	 * @return The {@link IProjectBuilder} that is used to generate the output
	 *         {@link FileContents}.
	 */
	protected abstract IProjectBuilder getBuilder();

	/**
	 * Creates the output folder and marks it as derived, if it does not exist yet
	 * 
	 * @param folder
	 *            - The folder
	 * @throws StorageException
	 */
	protected void createOutputFolder(final IFolder folder) throws StorageException {
		try {

			if (!folder.exists()) {
				ResourceUtil.createFolderRecursive(folder);
				// Derived is set only on creation; an existing folder keeps its current flag.
				folder.setDerived(true, null);
			}

		} catch (CoreException ex) {
			throw new StorageException(ex);
		}
	}

	/**
	 * Writes the contents of a file, or replaces them
	 * 
	 * @param file
	 *            - The file to write
	 * @param contents
	 *            - The contents of the file
	 * @param charset
	 *            - The charset of the file contents
	 * @throws StorageException
	 */
	protected void writeFile(final IFile file, final InputStream contents, final String charset)
			throws StorageException {
		try {
			if (!file.exists()) {
				// The file name may contain subfolders, e.g. "a_b/netPROXY/websrv.jsn", and these
				// must exist before create.
				if (file.getParent() instanceof IFolder) {
					ResourceUtil.createFolderRecursive((IFolder) file.getParent());
				}
				file.create(contents, /* force */ true, /* monitor */ null);
				file.setDerived(true, null);
			} else {
				// Rewrites keep no local history entries.
				file.setContents(contents, /* force */ true, /* keepHistory */ false, /* monitor */ null);
			}
		} catch (CoreException ex) {
			throw new StorageException(ex);
		}
	}

	protected final INetProxyProject project;
	protected final IFolder projectOutputFolder;
}
