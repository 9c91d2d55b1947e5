package com.zalsania.netic.solutiontemplate;

import com.zalsania.netic.core.NetIcProjectBuilder;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netic.core.projects.INetIcProjectManager;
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

/**
 * Builder of the netIC solution. Collects the output files of the subprojects in the solution output folder.
 */
public class NetIcSolutionBuilder extends IncrementalProjectBuilder  {

	/**
	 * Builder ID set via extension 
	 */
	public final static String											ID						= "com.zalsania.netic.solutiontemplate.builder";
	public static final String BUILD_TASK = "Building the solution";
	public static final String CLEAN_TASK = "Cleaning the solution";

	
	public static final String MMIO_FOLDER_NAME = "MMIO";
	public static final String MMIO_FILE_NAME = "MMIOMAP.bin";

	public static final String SECURITY_FOLDER_NAME = "Security";
	public static final String SECURITY_FILE_NAME = "security.cfg";
	
	@Inject
	private IWebBuilderProjectManager webBuilderProjectManager;
	
	@Inject
	private INetIcProjectManager netIcProjectManager;

	
	/**
	 * Class specific logger object
	 */
	private static Logger										logger	= Logger.getLogger(NetIcSolutionBuilder.class.getName());

	/**
	 * Class constructor
	 */
	public NetIcSolutionBuilder() {
		// Builders are created by the platform from the extension, so injection runs here in the
		// constructor; both managers must be filled from the bundle's context before build is
		// first called.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}
	
	/**
	 * The main method called by the platform.
	 * 
	 * @param kind the trigger kind
	 * @param args additional args, e.g. build configuration
	 * @param monitor Contains the monitor object where the progress of the component building is tracked
	 * 
	 * @return the projects of the solution, or null if there is no solution
	 * @throws CoreException 
	 */
	@Override
    protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		
		 // The solution is looked up globally, not from getProject(); with no open solution the
		 // build does nothing and returns null.
		 final ISolutionProject solProject = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
		 
		 if(solProject == null) return null; 

		 // Running inside a workspace runnable batches the resource changes, so listeners get one
		 // change notification after all copy steps instead of one per file.
		 ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
			
			@Override
			public void run(IProgressMonitor monitor) throws CoreException {
				
				// Every build kind (full, incremental, auto) does the same full copy; kind and
				// args are not read.
				deleteOutputAndFullBuild(solProject, monitor);				

			}
		}, monitor);
		 
		 
		 // The returned projects are the ones the platform will supply deltas for on the next run.
		 return solProject.getProjectsInSolution();
	}

	/**
	 * Cleans the output folder in the solution to rebuild it fully later.
	 */
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
	
		try {
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
				public void run(IProgressMonitor monitor) throws CoreException {
	
					// A null monitor is replaced so that beginTask, worked and done can be called
					// unconditionally.
					IProgressMonitor progressMonitor;
					
					if (monitor != null) {
						progressMonitor = monitor;
					} else {
						progressMonitor = new NullProgressMonitor();
					}
					
					progressMonitor.beginTask(CLEAN_TASK, 1);
					
					ISolutionProject solProject = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
					if (solProject == null) {
						return;
					}

					IFolder folder = solProject.getOutputFolder();
					
					if (folder.exists()) {
						try {
							// Forced delete, so files that are out of sync with the file system
							// are removed too.
							folder.delete(true, monitor);
						} catch (CoreException e) {
							// Logged and then rethrown so the outer catch turns it into a problem
							// marker.
							logger.log(Level.SEVERE, String.format("Failed to delete \"%s\".",
									folder.getLocationURI().getPath().toString()), true);
							throw e;
						}
	
					}
					
					progressMonitor.worked(1);
					progressMonitor.done();
				}
			}, monitor);
		} catch (CoreException e) {
			// Clean failures do not propagate; old problem markers are cleared and a single error
			// marker is left on the builder's project.
			getProject().deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
			IMarker buildErrorMarker = getProject().createMarker(
					IMarker.PROBLEM);
			buildErrorMarker.setAttribute(IMarker.MESSAGE,
					"The clean procedure did not finish correctly.");
			buildErrorMarker.setAttribute(IMarker.SEVERITY,
					IMarker.SEVERITY_ERROR);

		}
		
	}
	
	/**
	 * Perform {full build} on solution database. All needed files are copied from the subprojects to the output
	 * folder.
	 * 
	 * @param solProject
	 * @param monitor
	 * @throws CoreException
	 */
	protected void deleteOutputAndFullBuild(ISolutionProject solProject, IProgressMonitor monitor) throws CoreException {
		
		IProgressMonitor progressMonitor;
		
		try {

			// Markers from the previous build are cleared first, so a marker created below
			// reflects only this run.
			getProject().deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
					
			if (monitor != null) {
				progressMonitor = monitor;
			} else {
				progressMonitor = new NullProgressMonitor();
			}
			progressMonitor.beginTask(BUILD_TASK, 1);
			// Progress is checked here and again after the copy steps, so a cancel stops the build
			// at either point.
			showProgress(progressMonitor);

			// Order matters: the web builder step creates the product folders under Products, and
			// the next two steps only fill product folders that already exist. Run first, they
			// would find none and still delete their source files.
			moveWebBuilderFiles(solProject, progressMonitor);
			moveNetIcFiles(solProject, progressMonitor);
			moveUserManagementFiles(solProject, progressMonitor);
			showProgress(progressMonitor);
			
			progressMonitor.done();

		} catch (CoreException e) {
			// A CoreException from any step skips the remaining steps. An
			// OperationCanceledException from showProgress is not caught here, so it also skips
			// forgetLastBuiltState.
			logger.log(Level.SEVERE, e.getMessage(), e);
			IMarker buildErrorMarker = getProject().createMarker(
					IMarker.PROBLEM);
			buildErrorMarker.setAttribute(IMarker.MESSAGE,
					"The project build did not finish correctly.");
			buildErrorMarker.setAttribute(IMarker.SEVERITY,
					IMarker.SEVERITY_ERROR);
		}

		// forget the last built state so the next build is a full build
		forgetLastBuiltState();
	}

	/**
	 * Copies the all needed files from web builder to the solution output folder.
	 * 
	 * @param solProject
	 * @throws CoreException if one or more files could not be copied 
	 */
	protected void moveWebBuilderFiles(ISolutionProject solProject, IProgressMonitor progressMonitor) throws CoreException {

		// The web builder's Output folder is the source of all product folders.
		IWebBuilderProject webProject = getWebBuilderProject(solProject);
		
		
		//Web builder output folder
		IFolder webProjectOutput = webProject.getWorkspaceProject().getFolder("Output");
		
		//Solution output folder
		IFolder netICOutput = solProject.getOutputFolder();
		
		//if folder not exists create it
		if(!netICOutput.exists()) {
			// Marked derived because its whole content is generated; content indexing is only
			// switched off when the folder is first created here.
			netICOutput.create(true, true, progressMonitor);
			netICOutput.setDerived(true, null);
			removeFolderContentIndexing(netICOutput);
		}
		
		//Products folder
		IFolder productsFolder  = netICOutput.getFolder("Products");
		if(!productsFolder.exists()) {
			productsFolder.create(true, true, progressMonitor);
		}
		
		// Without web builder output (a build after only a user change) the product folders keep
		// their web content.
		if(!webProjectOutput.exists()) {
			return;
		}
		
		//navigate through products of web builder
		for (IResource resChild: webProjectOutput.members()) {
			
			//if not directory then continue
			if(!(resChild instanceof IFolder)) {
				// Only folders at the top of the web builder output count as products; loose files
				// are ignored.
				continue;
			}
			
			//names of web builder's product folders are the same as solution products folders, 
			//so first create the product folder
			IFolder productFolder = productsFolder.getFolder(resChild.getName());
			if(!productFolder.exists()) {
				productFolder.create(true, true, progressMonitor);
			}
			
			//copy all product content
			for (IResource res : ((IFolder)resChild).members()) {
				IResource dest = (res instanceof IFolder) ? productFolder.getFolder(res.getName())
						: productFolder.getFile(res.getName());
				// IResource.copy fails when the destination already exists, so the old copy is
				// removed first.
				if(dest.exists()) {
					dest.delete(true, progressMonitor);
				}
				res.copy(dest.getFullPath(), true, progressMonitor);
			}
			
		}
		
		//remove Output folder of web builder
		webProjectOutput.delete(true, null);

		
		
	}

	/**
	 * Copies the compiled mmio file to the product folders of the output folder without compiling it, then deletes
	 * the source file.
	 * 
	 * @param solProject
	 * @param progressMonitor
	 * @throws CoreException 
	 */
	protected void moveNetIcFiles(final ISolutionProject solProject, IProgressMonitor progressMonitor) throws CoreException {
		
		INetIcProject netIcProject = netIcProjectManager.getProject();

		// Without a compiled MMIO file this step is skipped and any MMIO copies from an earlier
		// build stay in place.
		IFile mmioFile = NetIcProjectBuilder.getMMIOFile(netIcProject);
		if (!mmioFile.exists()) {
			return;
		}

		// copy file "MMIOMAP.bin" to project output folder
		IFolder solutionOutput = solProject.getOutputFolder();
		if (!solutionOutput.exists()) {
			solutionOutput.create(true, true, progressMonitor);
		}

		// Products folder
		IFolder productsFolder = solutionOutput.getFolder("Products");
		if (!productsFolder.exists()) {
			productsFolder.create(true, true, progressMonitor);
		}

		// Each product folder gets its own copy; with no product folders nothing is copied, but
		// the source is still deleted at the end.
		for (IResource child : productsFolder.members()) {

			// if not directory then continue
			if (!(child instanceof IFolder)) {
				continue;
			}

			IFolder productFolder = (IFolder) child;
			IFolder mmioFolder = productFolder.getFolder(MMIO_FOLDER_NAME);
			if (!mmioFolder.exists()) {
				mmioFolder.create(true, true, progressMonitor);
			}

			IFile mmioDestinationFile = mmioFolder.getFile(MMIO_FILE_NAME);
			// Removed first because copy fails on an existing destination.
			if (mmioDestinationFile.exists()) {
				mmioDestinationFile.delete(true, progressMonitor);
			}

			mmioFile.copy(mmioFolder.getFile(MMIO_FILE_NAME).getFullPath(), true, progressMonitor);
		}

		// The source file is consumed; a later build without a new compile skips this step at the
		// existence check.
		mmioFile.delete(true, progressMonitor);
	}

	/**
	 * Copies the security file to output folder.
	 * 
	 * @param solProject
	 * @param progressMonitor
	 * @throws CoreException
	 */
	protected void moveUserManagementFiles(final ISolutionProject solProject, IProgressMonitor progressMonitor)
			throws CoreException {

		IWebFTPUserManagementProject userManagementProject = WebFTPUserManagementCore.getDefault().getProjectManager()
				.getProject();

		// No security file means the step is skipped and earlier copies remain.
		IFile securityFile = WebFTPUserManagementProjectBuilder.getUserAccountFile(userManagementProject);
		if (!securityFile.exists()) {
			return;
		}

		// copy the security file to project output folder
		IFolder solutionOutput = solProject.getOutputFolder();
		if (!solutionOutput.exists()) {
			solutionOutput.create(true, true, progressMonitor);
		}

		// Products folder
		IFolder productsFolder = solutionOutput.getFolder("Products");
		if (!productsFolder.exists()) {
			productsFolder.create(true, true, progressMonitor);
		}

		for (IResource child : productsFolder.members()) {

			// if not directory then continue
			if (!(child instanceof IFolder)) {
				continue;
			}

			IFolder productFolder = (IFolder) child;
			IFolder securityFolder = productFolder.getFolder(SECURITY_FOLDER_NAME);
			if (!securityFolder.exists()) {
				securityFolder.create(true, true, progressMonitor);
			}

			// The destination keeps the source file's own name; SECURITY_FILE_NAME is not used
			// here.
			IFile destSecurityFile = securityFolder.getFile(securityFile.getName());
			if (destSecurityFile.exists()) {
				destSecurityFile.delete(true, progressMonitor);
			}

			securityFile.copy(destSecurityFile.getFullPath(), true, progressMonitor);
		}

		// The source is deleted even when no product folder received it.
		securityFile.delete(true, null);
	}
	
	
	/**
	 * Get the Web Builder Project
	 * 
	 * @param solProject
	 * @return the web builder project
	 * @throws CoreException 
	 */
	protected IWebBuilderProject getWebBuilderProject(final ISolutionProject solProject) throws CoreException {

		// The solution argument is not read; the project comes from the injected manager.
		return webBuilderProjectManager.getProject();
	}
	
	/**
	 * Increments the progress bar.
	 * 
	 * @throws OperationCanceledException
	 *             if the user canceled the operation
	 */
	void showProgress(IProgressMonitor progressMonitor) {
		progressMonitor.worked(1);

		// Cancellation surfaces as OperationCanceledException, which callers catching only
		// CoreException do not handle.
		if (progressMonitor.isCanceled()) {
			throw new OperationCanceledException();
		}
	}
	
	
	/**
	 * Sets the "Not content indexed" attribute on the output folder. Since the eclipse core does not have a method to
	 * set this attribute we do that by running the "attrib +I" command.
	 * 
	 * @param folder
	 */
	private void removeFolderContentIndexing(IFolder folder) {

		// The raw location is used so that a linked folder resolves to its file system path.
		File file = new File(folder.getRawLocationURI());
		Runtime runtime = Runtime.getRuntime();
		Process process;
		try {
			String args = String.format("attrib +I \"%s\"", file.getPath());
			// attrib is a Windows command; its exit code is ignored and only exceptions are
			// logged, so the build continues either way.
			process = runtime.exec(args);
			process.waitFor();
		} catch (IOException | InterruptedException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

	}
	
	/**
	 * Adds this builder to the build spec for the given project.
	 * 
	 * @param project
	 *            the project for which the builder should be registered
	 */
	public static void addBuilderToProject(IProject project) {
		// Cannot safely modify closed projects.
		if (!project.isOpen())
			return;
		IProjectDescription description;
		try {
			description = project.getDescription();
		} catch (CoreException e) {
			// If the description cannot be read, the build spec is left unchanged.
			logger.log(Level.SEVERE, e.getMessage(), e);
			return;
		}

		// Look for builder already associated
		ICommand[] cmds = description.getBuildSpec();
		// Returning early keeps the builder from being registered twice.
		for (int j = 0; j < cmds.length; j++) {
			if (cmds[j].getBuilderName().equals(ID))
				return;
		}

		// The new command is appended, so this builder runs after the builders already in the
		// spec.
		ICommand newCmd = description.newCommand();
		newCmd.setBuilderName(ID);
		List<ICommand> newCmds = new ArrayList<>();
		newCmds.addAll(Arrays.asList(cmds));
		newCmds.add(newCmd);
		description.setBuildSpec(newCmds.toArray(new ICommand[newCmds.size()]));
		try {
			project.setDescription(description, null);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * Removes this builder from the build spec for the given project.
	 * 
	 * @param project
	 *            the project from which the builder should be unregistered
	 */
	public static void removeBuilderFromProject(IProject project) {
		// Cannot safely modify closed projects.
		if (!project.isOpen())
			return;
		IProjectDescription description;
		try {
			description = project.getDescription();
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return;
		}

		// Look for builder already associated, and remove it
		int index = -1;
		ICommand[] cmds = description.getBuildSpec();
		// Only the first matching command is removed.
		for (int j = 0; j < cmds.length; j++) {
			if (cmds[j].getBuilderName().equals(ID)) {
				index = j;
				break;
			}
		}
		if (index == -1)
			return;
		List<ICommand> newCmds = new ArrayList<>();
		newCmds.addAll(Arrays.asList(cmds));
		newCmds.remove(index);
		description.setBuildSpec(newCmds.toArray(new ICommand[newCmds.size()]));
		try {
			project.setDescription(description, null);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}


}
