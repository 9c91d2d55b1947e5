/*
 * Eclipse incremental builder that assembles a solution's output folder from other workspace
 * projects. Every build kind does the same full pass inside one workspace operation. It clears
 * problem markers, copies each product folder from the web builder project's "Output" folder into
 * the solution output's "Products" folder, then copies the user management security file into a
 * "Security" subfolder of each product, deleting each source once copied. A CoreException becomes
 * an error problem marker instead of failing the build. Static helpers add or remove this
 * builder's ID in a project's build spec.
 */
package com.zalsania.netproxynetX51.solutiontemplate;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.usermanagement.core.WebFTPUserManagementCore;
import com.zalsania.usermanagement.core.WebFTPUserManagementProjectBuilder;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

public class NetProxySolutionBuilder extends IncrementalProjectBuilder {
	
	/**
	 * Matched against each ICommand's builder name by addBuilderToProject and
	 * removeBuilderFromProject.
	 */
	public static final String ID = "com.zalsania.netproxynetX51.solutiontemplate.builder";
	
	public static final String BUILD_TASK = "Building the solution";
	public static final String CLEAN_TASK = "Cleaning the solution";
	public static final String MMIO_FOLDER_NAME = "MMIO";
	public static final String MMIO_FILE_NAME = "MMIOMAP.bin";
	public static final String SECURITY_FOLDER_NAME = "Security";
	public static final String SECURITY_FILE_NAME = "security.cfg";
	
	@Inject
	private IWebBuilderProjectManager webBuilderProjectManager;

	private static Logger logger = Logger.getLogger(NetProxySolutionBuilder.class.getName());
	
	public NetProxySolutionBuilder() {
		IEclipseContext eclipseContext = DIUtils.getEclipseContextFromBundleContext(this.getClass());
		ContextInjectionFactory.inject(this,  eclipseContext);
	}
	
	/**
	 * kind and args are ignored, so incremental, auto and full builds all run the same full pass.
	 */
	protected IProject[] build(int kind, Map<String, String> args, 
			IProgressMonitor monitor) throws CoreException {	
		final ISolutionProject solProject = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
		// Returning null here means no other project is registered for delta tracking.
		if(solProject == null)
			return null;

		// Running inside a workspace runnable batches all folder creations, copies and deletions
		// into one resource change notification.
		ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
			/* (non-Javadoc)
			 * @see org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
			 */
			public void run(IProgressMonitor monitor) throws CoreException {
				deleteOutputAndFullBuild(solProject, monitor);
			}
		}, monitor);

		// These projects are reported to Eclipse as the ones whose changes this builder wants to
		// see.
		return solProject.getProjectsInSolution();
	}

	//Cleanup builds
	protected void clean(IProgressMonitor monitor) throws CoreException {
		// A CoreException thrown inside the runnable ends up in the outer catch, which swaps the
		// project's problem markers for one clean error marker.
		try {
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
				
				public void run(IProgressMonitor monitor) throws CoreException {
					//Set the update counter to 0
					IProgressMonitor progressMonitor = monitor != null ? monitor : new NullProgressMonitor();
					// One tick in total, consumed by the worked(1) call after the delete.
					progressMonitor.beginTask(CLEAN_TASK, 1);		//Count of "return ticks"
					
					ISolutionProject solProject = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
					if ( solProject == null )
						return;
					
					//Clean the build folder
					IFolder outputFolder = getProject().getFolder("Product Build");
					if(outputFolder.exists()) {
						try {
							//Delete contents of the "Product Build" folder
							outputFolder.delete(true, monitor);	
						}		
						catch (CoreException e1) {
							logger.log(Level.SEVERE, String.format("Failed to delete \"%s\".", outputFolder.getLocationURI().getPath().toString()), true);
							// Rethrown after logging so the outer catch still creates the error
							// marker.
							throw e1;
						}
					}
					progressMonitor.worked(1); //Just to be on the safe side...

					progressMonitor.done();
				}
			}, monitor);
		} catch (CoreException e) {
	    	getProject().deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
			IMarker buildErrorMarker = getProject().createMarker(IMarker.PROBLEM);
			buildErrorMarker.setAttribute(IMarker.MESSAGE,  "The clean procedure did not finish correctly.");
			buildErrorMarker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);	
		}
	}
	
	/**
	 * Cancellation raises OperationCanceledException, which is not a CoreException, so it escapes
	 * the catch below without creating a marker.
	 */
	protected void deleteOutputAndFullBuild(ISolutionProject solProject, IProgressMonitor monitor) throws CoreException {
		try {
	    	// Clears markers left by earlier builds or cleans, so a marker afterwards only
	    	// reflects this run.
	    	getProject().deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
	    	
			//Perform a full build
			{
				IProgressMonitor progressMonitor = monitor != null ? monitor : new NullProgressMonitor();
				progressMonitor.beginTask(BUILD_TASK, 1);

				{
					//Show the user we are doing something
					showProgress(progressMonitor);
					
					//Move files from "Output" folder of web builder project to build folder
					moveWebBuilderFiles(solProject, progressMonitor);
					
					//Move user management files to the build folder						
					moveUserManagementFiles(solProject, progressMonitor);

					//Show the user we are doing something
					showProgress(progressMonitor);
				}
				
				progressMonitor.done();
			}
		} catch (CoreException e) {
			// The failure is logged and turned into an error marker, so the build returns
			// normally.
			logger.log(Level.SEVERE, e.getMessage(), e);
			IMarker buildErrorMarker = getProject().createMarker(IMarker.PROBLEM);
			buildErrorMarker.setAttribute(IMarker.MESSAGE,  "The project build did not finish correctly.");
			buildErrorMarker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);	
		}
		//Forget delta
		forgetLastBuiltState();
	}
	
	/**
	 * Without a web builder "Output" folder (a build after only a user change) nothing is moved and
	 * the product folders keep their web content.
	 */
	protected void moveWebBuilderFiles(final ISolutionProject solProject, final IProgressMonitor progressMonitor) throws CoreException {
		// An existing solution output folder is reused as is; only a new one is marked derived and
		// excluded from indexing.
		IWebBuilderProject webProject = getWebBuilderProject(solProject);
		IFolder webProjectOutput = webProject.getWorkspaceProject().getFolder("Output");
		IFolder netICOutput = solProject.getOutputFolder();
		if(!netICOutput.exists()) {
			netICOutput.create(true, true, progressMonitor);
			netICOutput.setDerived(true, null);
			removeFolderContentIndexing(netICOutput);
		}
		IFolder productsFolder = netICOutput.getFolder("Products");
		if(!productsFolder.exists())
			productsFolder.create(true, true, progressMonitor);
		// Returns only after "Products" exists, so moveUserManagementFiles can always list it.
		if(!webProjectOutput.exists())
			return;

		// Only top-level folders count as products; top-level files in "Output" are ignored.
		// Example: Output/A/index.html ends up as Products/A/index.html.
		for(IResource resChild: webProjectOutput.members()) {
			if(resChild instanceof IFolder) {
				IFolder productFolder = productsFolder.getFolder(resChild.getName());
				if(!productFolder.exists())
					productFolder.create(true, true, progressMonitor);

				for(IResource res: ((IFolder)resChild).members()) {
					IResource dest = (res instanceof IFolder) ? productFolder.getFolder(res.getName())
							: productFolder.getFile(res.getName());
					// IResource.copy fails when the destination exists, so an older copy is
					// removed first; this replaces it instead of merging.
					if(dest.exists())
						dest.delete(true, progressMonitor);
					res.copy(dest.getFullPath(), true, progressMonitor);
				}
			}
		}
		// The web output is consumed, so a later build with no new output leaves the copied
		// product content in place.
		webProjectOutput.delete(true, null);
	}

	/**
	 * Does nothing when no security file exists; otherwise the file goes to every product folder
	 * and is then deleted.
	 */
	protected void moveUserManagementFiles(ISolutionProject solProject, final IProgressMonitor progressMonitor) throws CoreException {
		IWebFTPUserManagementProject userManagementProject = WebFTPUserManagementCore.getDefault().getProjectManager().getProject();
		IFile securityFile = WebFTPUserManagementProjectBuilder.getUserAccountFile(userManagementProject); 
		if(!securityFile.exists())
			return;

		IFolder solutionOutput = solProject.getOutputFolder();
		if(!solutionOutput.exists())
			solutionOutput.create(true, true, progressMonitor);
		
		IFolder productsFolder = solutionOutput.getFolder("Products");
		if(!productsFolder.exists())
			productsFolder.create(true, true, progressMonitor);
		
		
		// Every product folder receives the file, including products copied by earlier builds.
		for(IResource child: productsFolder.members()) {
			if(child instanceof IFolder) {
				IFolder productFolder = (IFolder)child;
				IFolder securityFolder = productFolder.getFolder(SECURITY_FOLDER_NAME);
				if(!securityFolder.exists())
					securityFolder.create(true, true, progressMonitor);
				
				// The destination keeps the source file's name, whatever it is called.
				IFile destSecurityFile = securityFolder.getFile(securityFile.getName());
				if(destSecurityFile.exists())
					destSecurityFile.delete(true, progressMonitor);
				
				securityFile.copy(destSecurityFile.getFullPath(), true, progressMonitor);
			}
		}	
		// Deleting the source means each generated security file is distributed once; the next
		// build skips this step until a new one appears.
		securityFile.delete(true, null);
	}

	protected IWebBuilderProject getWebBuilderProject(final ISolutionProject solProject) throws CoreException {
		// solProject is not used; the injected manager's single project is returned.
		return webBuilderProjectManager.getProject();
	}

	
	/**
	 * Adds one tick per call and aborts the build by throwing if the user cancelled.
	 */
	void showProgress(IProgressMonitor progressMonitor) {
		progressMonitor.worked(1);
		if (progressMonitor.isCanceled())
			throw new OperationCanceledException();
	}

	/***
	 * Sets the folders content to not indexed
	 * 
	 * @param folder Folder from which the content should be not indexed
	 */
	private void removeFolderContentIndexing(IFolder folder) {
		// The raw location is the folder's path on disk as stored, which the shell command needs.
		File file = new File(folder.getRawLocationURI());
		
		Runtime rt = Runtime.getRuntime();
		try {
			// Runs the Windows attrib command with +I, the not-content-indexed attribute, and
			// waits for it to finish; errors are only logged.
			Process pr = rt.exec(String.format("attrib +I \"%s\"", file.getPath()));
			pr.waitFor();
		} catch (IOException | InterruptedException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	
	/***
	 * Adds NetProxySolutionBuilder to a project.
	 * This includes to adapt the .project - file of the current project.
	 * 
	 * @param project Project with which the builder should be associated 
	 */
	public static void addBuilderToProject(IProject project) {
		// Cannot modify closed projects.
		if (!project.isOpen())
			return;

		
		// Add the builder to the build spec.
		IProjectDescription description;
		try {
			description = project.getDescription();
		}
		catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return;
		}

		// Scanning for ID first keeps the build spec free of duplicate entries.
		ICommand[] cmds = description.getBuildSpec();
		
		for (int j = 0; j < cmds.length; j++)
			if (cmds[j].getBuilderName().equals(ID))
				// builder already attached
				return;
		
		ICommand newCmd = description.newCommand();
		newCmd.setBuilderName(ID);
		
		List<ICommand> newCmds = new ArrayList<ICommand>();
		newCmds.addAll(Arrays.asList(cmds));
		newCmds.add(newCmd);
		// The new command is appended, so this builder runs after any builders already configured.
		description.setBuildSpec(newCmds.toArray(new ICommand[newCmds.size()]));
		try {
			// Failures are logged and swallowed, leaving the build spec unchanged.
			project.setDescription(description, null);
		}
		catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/***
	 * Removes NetProxySolutionBuilder from a project.
	 * This includes to adapt the .project - file of the current project.
	 * 
	 * @param project Project from which the builder should be unassociated
	 */
	public static void removeBuilderFromProject(IProject project) {
		// Cannot modify closed projects.
		if (!project.isOpen())
			return;

		
		// Remove the builder from the build spec.
		IProjectDescription description;
		try {
			description = project.getDescription();
		}
		catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return;
		}

		// Stays -1 when no command matches, which ends the method without writing the description.
		int index = -1;
		ICommand[] cmds = description.getBuildSpec();
		
		for (int j = 0; j < cmds.length; j++)
			if (cmds[j].getBuilderName().equals(ID)) {
				index = j;
				// Only the first matching command is removed.
				break;
			}
		
		if(index == -1)
			// Builder not found
			return;
		
		List<ICommand> newCmds = new ArrayList<ICommand>();
		newCmds.addAll(Arrays.asList(cmds));
		newCmds.remove(index);
		description.setBuildSpec(newCmds.toArray(new ICommand[newCmds.size()]));
		try {
			project.setDescription(description, null);
		}
		catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
}
