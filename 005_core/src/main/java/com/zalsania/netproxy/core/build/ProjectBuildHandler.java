/*
 * Runs a fixed sequence of generation steps for a project into a derived "Product Build" folder
 * under the workspace project, reporting progress to a monitor. The constructor makes sure the
 * folder exists. startBuild creates the steps fresh on each call and executes them in order; the
 * first BuildException marks the build cancelled, is logged and is rethrown. cleanBuild deletes
 * the folder's contents. The cancel flag is never reset, so once it is set, later startBuild calls
 * skip every step but still report start and finish.
 */
package com.zalsania.netproxy.core.build;

import com.zalsania.netproxy.core.build.steps.DeleteOldFoldersStep;
import com.zalsania.netproxy.core.build.steps.GenerateDescriptionFileStep;
import com.zalsania.netproxy.core.build.steps.GenerateMetaDataFileStep;
import com.zalsania.netproxy.core.build.steps.GenerateNetPROXYConfigStep;
import com.zalsania.netproxy.core.build.steps.GenerateSourceFilesStep;
import com.zalsania.netproxy.core.build.steps.GenerateWebServerFileStep;
import com.zalsania.netproxy.core.build.steps.IProjectBuildStep;
import com.zalsania.netproxy.core.internal.persistence.util.ResourceUtil;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class ProjectBuildHandler {

	private final INetProxyProject project;
	public final static String OUTPUT_FOLDER = "Product Build";
	/**
	 * Zero until startBuild runs, then the size of the step list, currently six.
	 */
	private int totalBuildSteps = 0;
	private boolean buildCancelled = false;
	private IFolder projectOutputFolder;
	private Logger logger = Logger.getLogger(getClass().getName());

	public ProjectBuildHandler(INetProxyProject netProxyProject) {
        this.project = Validate.notNull(netProxyProject);
        projectOutputFolder = project.getWorkspaceProject().getFolder(OUTPUT_FOLDER);
        // A failure here is only logged, and construction still completes with the folder
        // reference set.
        try {
        	if (!projectOutputFolder.exists()) {
        		ResourceUtil.createFolderRecursive(projectOutputFolder);
        		// Marked derived only when created here; a folder that already exists is left as
        		// it is.
        		projectOutputFolder.setDerived(true, null);
        	}
		} catch (CoreException ex) {
			logger.log(Level.SEVERE, ex.getMessage(), ex);
		}
	}

	public void startBuild(IProjectBuildMonitor monitor) throws BuildException {
	    Validate.notNull(monitor);
		// Each step receives the current projectOutputFolder, so a setProjectOutputFolder call
		// made before startBuild changes the target.
		List<IProjectBuildStep> buildSteps = initializeBuildSteps();
		totalBuildSteps = buildSteps.size();
		monitor.onBuildStarted();
		for (IProjectBuildStep buildStep : buildSteps) {
			// Skips the remaining steps instead of breaking, so onBuildFinished still fires while
			// onBuildStepComplete does not fire for skipped steps.
			if (buildCancelled) {
				continue;
			}
			try {
				buildStep.execute();
				monitor.onBuildStepComplete();
			} catch (BuildException ex) {
				// On failure onBuildFinished is never called; the monitor sees only the start and
				// the steps that completed.
				cancelBuild();
				doLog(ex.getMessage(), LOG_LEVEL.ERROR, true);
				throw ex;
			}
		}
		monitor.onBuildFinished();
	}
	
	public boolean cleanBuild() throws BuildException {
		try {			
			// Deletes the folder's members but keeps the folder. The first member that cannot be
			// deleted stops the loop with false, and later members stay. A failure to list the
			// members becomes a BuildException.
			for (IResource resource : projectOutputFolder.members()) {
				try {
					resource.delete(true, null);
				} catch (CoreException e) {
					logger.log(Level.SEVERE, "Cannot delete resource: " + resource.getLocationURI().getPath(), true);
					return false;
				}
			}
		} catch (CoreException ex) {
			throw new BuildException(ex);
		}
		return true;
	}

	public int getTotalBuildSteps() {
		return totalBuildSteps;
	}

	public void cancelBuild() {
		buildCancelled = true;
	}

	private List<IProjectBuildStep> initializeBuildSteps() {
		List<IProjectBuildStep> buildSteps = new ArrayList<>();
		// Steps run in list order, and a failing step stops every later one.
		buildSteps.add(new GenerateSourceFilesStep(project, projectOutputFolder));
		buildSteps.add(new GenerateNetPROXYConfigStep(project, projectOutputFolder));
        buildSteps.add(new GenerateDescriptionFileStep(project, projectOutputFolder));
		buildSteps.add(new GenerateMetaDataFileStep(project, projectOutputFolder));
		buildSteps.add(new GenerateWebServerFileStep(project, projectOutputFolder));
		buildSteps.add(new DeleteOldFoldersStep(project, projectOutputFolder));
		return buildSteps;
	}

	public IFolder getProjectOutputFolder() {
		return projectOutputFolder;
	}

	public void setProjectOutputFolder(IFolder projectOutputFolder) {
		// Does not create the folder or mark it derived; only steps created by later calls use it.
		this.projectOutputFolder = projectOutputFolder;
	}

	private void doLog(String message, LOG_LEVEL logLevel, boolean logIntoConsole) {
		// The flag goes to Logger.log as the single message parameter, so it appears only where
		// the message contains a {0} placeholder. DEBUG is logged at INFO.
		switch (logLevel) {
		case ERROR:
			logger.log(Level.SEVERE, message, logIntoConsole);
			break;
		case WARNING:
			logger.log(Level.WARNING, message, logIntoConsole);
			break;
		case DEBUG:
			logger.log(Level.INFO, message, logIntoConsole);
			break;
		}
	}
	
	private enum LOG_LEVEL {
		ERROR,
		WARNING,
		DEBUG;
	}

}
