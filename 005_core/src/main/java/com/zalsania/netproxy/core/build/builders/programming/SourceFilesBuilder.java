/*
 * Builds one generated header file for each model variant of a project by passing the workspace
 * project name and the variant to the generator, collecting the results in variant order. It logs
 * the start and success of each variant. The first NetProxyException from any variant stops the
 * loop, logs the failure and is rethrown as a BuildException, so no partial list is returned.
 */
package com.zalsania.netproxy.core.build.builders.programming;

import com.zalsania.netproxy.core.NetProxyException;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.IProjectBuilder;
import com.zalsania.netproxy.core.build.output.FileContents;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * Project builder implementation for a NetProxy application.
 * It generates an object definitions header file for each model variant.
 */
public class SourceFilesBuilder implements IProjectBuilder {

	private final ObjectDefinitionHeaderFileGenerator generator;

	private Logger logger = Logger.getLogger(getClass().getName());

	public SourceFilesBuilder(ObjectDefinitionHeaderFileGenerator generator) {
		// Injection from the Eclipse context of this class's bundle runs before the generator is
		// stored. Validate.notNull throws a NullPointerException when the generator is null, so
		// the builder is never created without one.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		this.generator = Validate.notNull(generator);
	}

	@Override
	public List<FileContents> run(INetProxyProject project) throws BuildException {
		String stateMsg = "[%s - %s] Generating object definitions header file %s.";
		// Holds the name of the variant currently being generated, so the failure message names
		// the variant that threw. It stays empty if the failure happens before the first variant
		// is reached.
		String modelVariantName = "";
		try {
			List<FileContents> contentsList = new ArrayList<>();
			for (IModelVariant modelVariant : project.getAppModel().getModelVariants()) {
				modelVariantName = modelVariant.getName();
				logger.info(String.format(stateMsg, project.getWorkspaceProject().getName(), modelVariantName, "start"));
				FileContents hFile = generator.generateSourceFile(project.getWorkspaceProject().getName(),  modelVariant);
				contentsList.add(hFile);
				logger.log(Level.INFO,String.format(stateMsg, project.getWorkspaceProject().getName(), modelVariantName, "succeeded"), true);
			}
			return contentsList;
		} catch (NetProxyException ex) {
			logger.log(Level.SEVERE, String.format(stateMsg, project.getWorkspaceProject().getName(), modelVariantName, "failed"), true);
			throw new BuildException(ex);
		}
	}
}
