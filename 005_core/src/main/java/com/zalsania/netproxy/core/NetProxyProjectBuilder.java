/*
 * Eclipse incremental builder for netPROXY projects. build() injects its project manager from the
 * bundle's Eclipse context and stops when any error-severity problem marker exists, notifying
 * registered listeners. Otherwise it records count errors on the application model and product
 * manager, then runs a ProjectBuildHandler whose callbacks drive the progress monitor and check
 * for cancellation. clean() injects the same way and asks a handler to clean. Static helpers add
 * or remove this builder's ID in a project's build spec, and a static listener list shared by all
 * instances receives build-failure notices.
 */
package com.zalsania.netproxy.core;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.internal.ApplicationModel;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.IBuildListener;
import com.zalsania.netproxy.core.build.IProjectBuildMonitor;
import com.zalsania.netproxy.core.build.ProjectBuildHandler;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.products.internal.ProductManager;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * netPROXY project builder
 * This class is used for building the product binaries from the solution.
 *
 * 
 *
 */
public class NetProxyProjectBuilder extends IncrementalProjectBuilder{
	/**
	 * Compared with each command's builder name when adding or removing this builder; it holds the
	 * same string as NetProxyCore.PROJECT_BUILDER_ID.
	 */
	public static final String ID = "com.zalsania.netproxy.core.NetProxyProjectBuilder";
	/**
	 * Task names shown by the progress monitor for build and clean.
	 */
	public static final String BUILD_TASK = "Build";
	public static final String CLEAN_TASK = "Clean";
	
	/**
	 * Joined with literal backslashes, so a user.home of C:\home gives C:\home\netPROXY Projects\.
	 */
	public static final String DEFAULT_PROJECT_LOCATION;
	
	/**
	 * Filled by ContextInjectionFactory at the start of each build or clean call, not when the
	 * builder is constructed.
	 */
	@Inject
	private INetProxyProjectManager projectManager;
	/**
	 * Static, so listeners registered once are notified by every builder instance.
	 */
	private static ArrayList<IBuildListener> buildListeners;
	
	private static Logger logger;
	
	static{
		DEFAULT_PROJECT_LOCATION = System.getProperty("user.home") + "\\" + "netPROXY Projects" + "\\";
		
		buildListeners = new ArrayList<IBuildListener>();
		logger = Logger.getLogger(NetProxyProjectBuilder.class.getName());
	}
	
	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		/*
		 * Inject the fields
		 */
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		
		// With no manager or no current project nothing is built; returning null asks Eclipse for
		// no other projects' deltas.
		if(projectManager == null || projectManager.getProject() == null){
			return null;
		}
		
		IProject project = projectManager.getProject().getWorkspaceProject();			
		// Searches the project and all its descendants; markers without a severity attribute count
		// as INFO and so never block the build.
		IMarker[] problems = project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
		for (IMarker marker : problems) 
		{
			if(marker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO) == IMarker.SEVERITY_ERROR)
			{
				logger.log(Level.SEVERE, "Errors exist in the project. Fix them before build.", true);
				// Every listener hears of the failure, and the first error marker found ends the
				// build before any build work starts.
				for(IBuildListener bl:buildListeners){
					bl.buildFailed(project);
				}
				return null;				
			}
		}
		
		/*
		 * Check if there exist applications.
		 */
		if(projectManager.getProject().getAppModel().getModelVariants().length == 0)
		{
			// Missing applications only produce a warning; the build still continues.
			String message = "No \"Applications\" have been found in the solution. " +
					"You can add an \"Application\" under \"Object Instances\" and customize it.";
			
			logger.log(Level.WARNING, message, true);
		}
		
		// set errors
		((ApplicationModel)projectManager.getProject().getAppModel()).setCountError(
				projectManager.getProject().getAppModel().getModelVariants().length == 0 ? 
						new ValidationResult(IApplicationModel.ApplicationModelError.APPLICATION_MODEL_NO_VARIANTS) : ValidationResult.OK);
		
		/*
		 * Check if there exist products.
		 */
		if(projectManager.getProject().getProductManager().getProducts().length == 0)
		{
			// Missing products are likewise only warned about; the count error set below is what
			// records the problem.
			String message = "No \"Products\" have been found in project. " +
					"Add a \"Product\" and customize it.";
			
			logger.log(Level.WARNING, message, true);
		}
		((ProductManager)projectManager.getProject().getProductManager()).setCountError(
				projectManager.getProject().getProductManager().getProducts().length == 0 ? 
						new ValidationResult(IProductManager.ProductManagerError.NO_PRODUCTS) : ValidationResult.OK);
		
		// A NullProgressMonitor stands in so the callbacks below never need null checks.
		final IProgressMonitor progressMonitor = (monitor != null) ? monitor : new NullProgressMonitor();
		
		final ProjectBuildHandler buildHandler = new ProjectBuildHandler(projectManager.getProject());
		try {
			// The handler calls back into this monitor: with 5 total steps, beginTask("Build", 5)
			// is followed by five worked(1) calls and then done().
			buildHandler.startBuild(new IProjectBuildMonitor() {
								
				@Override
				public void onBuildStarted() {
					int totalWork = buildHandler.getTotalBuildSteps();
					progressMonitor.beginTask(BUILD_TASK, totalWork);
				}
				
				@Override
				public void onBuildStepComplete() {
					progressMonitor.worked(1);
					// Cancellation is checked only after a step completes, so the running step
					// always finishes first.
					if (progressMonitor.isCanceled())
						buildHandler.cancelBuild();
				}
				
				@Override
				public void onBuildFinished() {
					progressMonitor.done();
				}
			});
		} catch (Exception e) {
			// Exceptions from the build are logged but not rethrown, so build returns normally
			// either way.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
						
		return null;
	}
	
	/**
	 * Gets build outputs folder
	 * @param project netPROXY Project
	 * @return {@link IFolder} folder
	 */
	public static IFolder getProjectOutputFolder(IProject project)
	{
		if(project == null){
			return null;
		}
		
		// Returns a handle only; the folder may not exist yet.
		return project.getFolder("Product Build");
	}
	
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException 
	{
		// Fields are injected here as well, since clean may run before any build on this
		// instance. With no manager or no project, clean does nothing.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		if(projectManager == null || projectManager.getProject() == null){
			return;
		}
		
		final IProgressMonitor progressMonitor = (monitor != null) ? monitor : new NullProgressMonitor();
		final ProjectBuildHandler buildHandler = new ProjectBuildHandler(projectManager.getProject());

		try {
			// A single unit of work covers the whole clean.
			progressMonitor.beginTask(CLEAN_TASK, 1);
			buildHandler.cleanBuild();
			progressMonitor.worked(1);
			progressMonitor.done();
		} catch (BuildException e) {
			// BuildException is wrapped with status code 75; on this path done() is not called on
			// the monitor.
			throw new CoreException(new Status(IStatus.ERROR, NetProxyCore.PLUGIN_ID, 75, "Build failed.", e));
		}				
	}
	
	public static void addBuilderToProject(IProject project){		
		// Closed projects are skipped because their description cannot be read.
		if(!project.isOpen()){
			return;
		}
		
		IProjectDescription description;
		try {
			description = project.getDescription();
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return;	
		}
		
		ICommand[] cmds = description.getBuildSpec();
		for (int j = 0; j < cmds.length; j++) {
			// Leaves the spec unchanged if the builder is already present, so repeated calls add
			// it only once.
			if(cmds[j].getBuilderName().equals(NetProxyProjectBuilder.ID)){
				// already added
				return;
			}
		}
		
		// create command
		ICommand cmd = description.newCommand();
		cmd.setBuilderName(NetProxyProjectBuilder.ID);
		List<ICommand> cmdList = new ArrayList<ICommand>();
		cmdList.addAll(Arrays.asList(cmds));
		// Appended last, so this builder runs after any builders already in the spec.
		cmdList.add(cmd);
		
		// apply build spec
		description.setBuildSpec(cmdList.toArray(new ICommand[cmdList.size()]));
		try {
			project.setDescription(description, null);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return;
		}		
	}
	
	public static void removeBuilderFromProject(IProject project){		
		if(!project.isOpen()){
			return;
		}
		
		IProjectDescription description;
		try {
			description = project.getDescription();
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return;	
		}
		
		int idx = -1;
		ICommand[] cmds = description.getBuildSpec();
		for (int j = 0; j < cmds.length; j++) {
			// Only the first matching command is found and removed.
			if(cmds[j].getBuilderName().equals(NetProxyProjectBuilder.ID)){
				idx = j;
				break;
			}
		}
		if(idx == -1){
			// not added
			return;
		}
		
		List<ICommand> cmdList = new ArrayList<ICommand>();
		cmdList.addAll(Arrays.asList(cmds));
		// Removes by index, the position found above.
		cmdList.remove(idx);
		
		// apply build spec
		description.setBuildSpec(cmdList.toArray( new ICommand[cmdList.size()]));
		try {
			project.setDescription(description, null);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return;
		}		
	}
	
	public static void addBuildListener(IBuildListener listener){
		// No duplicate check: a listener added twice is notified twice per failure.
		buildListeners.add(listener);
	}
	
	public static void removeBuildListener(IBuildListener listener){
		// remove(Object) drops only the first occurrence of a listener added more than once.
		if(buildListeners.contains(listener)){
			buildListeners.remove(listener);
		}
	}
	
}
