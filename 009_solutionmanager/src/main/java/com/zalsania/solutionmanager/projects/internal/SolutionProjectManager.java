/*
 * Keeps one current solution project for the workspace and keeps it and its child projects in step
 * with workspace resource events. Creating or loading a solution first deletes the previous one
 * through deleteCurrentProject. It then wraps the workspace project in a SolutionProject and
 * records it through addNew, which sets the solution field and the current project and fires a
 * "currentProject" property change. The resource listener clears the solution on deletion and
 * tracks closed child projects in a list that can be written to and read back from a UTF-8 file.
 * It also closes the solution's children in a job when a project closes, and schedules refresh
 * jobs when the solution file's content changes or a child project reopens.
 */
package com.zalsania.solutionmanager.projects.internal;

import com.zalsania.solutionmanager.SolutionChildNature;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.SolutionNature;
import com.zalsania.solutionmanager.projects.ISolutionCreationContributer;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.solutionmanager.projects.ISolutionProjectManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNatureDescriptor;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.progress.UIJob;

/**
 * Registers itself as a workspace listener on construction, so dispose must be called to
 * unregister it.
 */
public class SolutionProjectManager implements ISolutionProjectManager, IResourceChangeListener {
	
	/**
	 * Folder under a project's location that holds the default solution project made by
	 * createDefaultSolution and looked up by openSolutionForProject.
	 */
	private static final String DEFAULT_SOLUTION_FOLDER_NAME = ".sol";
	/**
	 * At most one solution is held at a time, and this is null when none is loaded;
	 * solutionCreator sets it to null before building a replacement.
	 */
	ISolutionProject solution;
	/**
	 * Workspace project of the current solution; change it only through setCurrentProject so
	 * listeners get the event.
	 */
	IProject currentProject;
	private static Logger logger= Logger.getLogger(SolutionProjectManager.class.getName());	
	/**
	 * Filled by setImage; a later put under the same key replaces the earlier image.
	 */
	Map<String, Image> mapImages = new HashMap<String, Image>();
	/**
	 * Child projects seen closing or read from a config file while closed, removed again when they
	 * reopen; being a list, it does not block duplicate entries.
	 */
	List<IProject> listClosedSolutionChildren = new ArrayList<IProject>();
	
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	
	public SolutionProjectManager()
	{
		// Subscribes to exactly the three event types that resourceChanged dispatches on.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_DELETE);
	}
	

	@Override
	public ISolutionProject getSolution() {
		return solution;
	}
	
	

	@Override
	public ISolutionProject createProject(String name, URI location, boolean locked, String type, ISolutionCreationContributer contributer) {
		// Assert throws when the name is null or only whitespace, so no project is touched for
		// such input.
		Assert.isNotNull(name);
		Assert.isTrue(name.trim().length() > 0);
		
		try {
			// A failure while deleting the previous solution is only logged, so creation goes on
			// with whatever remains.
			deleteCurrentProject();
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		
		// Null here means the workspace refused to create the project; the caller gets null and no
		// solution is recorded.
		IProject project= createBaseProject(name, location);
		if( project == null )
			return null;

		SolutionNature.addNature(project);

		SolutionProject solution = solutionCreator(project, locked, type);

		
		contributer.contribute(solution);
		
		// Makes the new solution current and fires the currentProject change.
		return addNew(solution);
	}
	/**
	 * Returns an existing project of that name unchanged, without checking its location; otherwise
	 * creates and opens it, or returns null on CoreException.
	 */
	private static IProject createBaseProject(String projectName, URI location) {
		IProject newProject= ResourcesPlugin.getWorkspace().getRoot().getProject( projectName );
		
		if (!newProject.exists()) {
			URI projectLocation= location;
			IProjectDescription desc = newProject.getWorkspace().newProjectDescription(newProject.getName());
			// A location equal to the workspace root becomes a null location URI, which Eclipse
			// treats as the default location inside the workspace.
			if (location != null && ResourcesPlugin.getWorkspace().getRoot().getLocationURI().equals(location)) {
				projectLocation= null;
			}
			
			desc.setLocationURI( projectLocation );
			try {
				newProject.create(desc, null);
				if (!newProject.isOpen()) {
					newProject.open(null);
				}
			} catch( CoreException e ) {
				logger.log( Level.SEVERE, e.getMessage(), e );
				return null;
			}
		}
		return newProject;
	}

	
	public void setSolution(SolutionProject solution)
	{
		this.solution = solution;
	}

	@Override
	public void refresh() {		

		// Each project with the solution nature that is not already the current solution is
		// wrapped and made current, then loaded; with several such projects the last one visited
		// ends up current.
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();		
		List<IProject> listWorkspaceProjects = new ArrayList<IProject>(Arrays.asList(projects));
		
		for( IProject project : listWorkspaceProjects )
		{		
			if(SolutionNature.hasNature(project))
			{
				if((solution == null) || !(solution.getWorkspaceProject().equals(project)))
					solution = addNew(project);
				
				solution.load();
			}
		}

	}

	/**
	 * Sets the solution before the current project, so listeners of the fired change already see
	 * the new solution.
	 */
	public SolutionProject addNew(
			SolutionProject newSolProject) {
		
		setSolution(newSolProject);
		setCurrentProject(newSolProject.getWorkspaceProject());
		
		return newSolProject;
	}
	
	public SolutionProject addNew(IProject project) {
		return addNew(solutionCreator(project, false, ""));
	}
	
	/**
	 * Throws IllegalArgumentException when the project is already the current solution's project;
	 * otherwise clears the solution, which stays null until addNew sets it.
	 */
	private SolutionProject solutionCreator(IProject project, boolean locked, String type) {
		if((solution != null) && (solution.getWorkspaceProject().equals( project )) )
		{
			throw new IllegalArgumentException("The IProject already has a Solution project");
		}
		
		setSolution(null);
		return new SolutionProject(project, locked, type);
	}

	@Override
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}
	
	@Override
	public IProject[] getAllProjectsInSolution() {
		List<IProject> list= new ArrayList<IProject>();
		
		if( solution != null ) {
			IProject[] projects= solution.getProjectsInSolution();
			if (projects != null) {			
				list.addAll( Arrays.asList( projects ) );
			}
		}
		return( list.toArray( new IProject[ list.size() ]) );
	}
	
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		
		
		// Each event type goes to exactly one handler; other types are ignored.
		if (event.getType() == IResourceChangeEvent.PRE_DELETE)
		{
			onPreDelete(event);
		}
		else if (event.getType() == IResourceChangeEvent.POST_CHANGE)
		{
			onPostChange(event);
		}
		else if (event.getType() == IResourceChangeEvent.PRE_CLOSE)
		{
			onPreClose(event);
		}
		
	}

	private void onPreDelete(IResourceChangeEvent event) {
		if(event.getResource() instanceof IProject)
		{
			// The solution is cleared only if its own project is deleted, but the current project
			// is cleared for any project deletion.
			if(solution != null && solution.getWorkspaceProject().equals((IProject)event.getResource()))
				setSolution(null);
			setCurrentProject(null);
		}
		
	}

	private void onPostChange(IResourceChangeEvent event) {
		
		// Runs before the loop below because that loop may return early.
		checkForOpenedProjects(event);
		


		// Children of the root delta are the affected projects.
		IResourceDelta[] deltaProjects = event.getDelta().getAffectedChildren();
		for (IResourceDelta deltaProject : deltaProjects) {
			
			if(deltaProject.getResource() instanceof IProject)
			{
				IProject project = (IProject)deltaProject.getResource();

				if(SolutionNature.hasNature(project))	
				{
					if(solution == null) {
						// Returning here ends the scan of every remaining project in the delta,
						// not just this one.
						return;
					}
					IResourceDelta deltaMain = deltaProject.findMember(new Path(SolutionProjectPersistance.MAIN_FILE));
					
					// Content of the solution file changed: refresh the solution project
					if(deltaMain != null)
					{
						if(deltaMain.getKind() == IResourceDelta.CHANGED)
						{
							int flag = deltaMain.getFlags();
							// Only a content change of the main file triggers a refresh; marker or
							// other flag changes do not.
							if((flag & IResourceDelta.CONTENT) != 0)
							{
								// refreshLocal changes the workspace, which is refused while
								// the resource tree is locked, so it runs in a job.
								refreshInJob(solution.getWorkspaceProject());
							}
						}
					}
				}
			}
			
		}
	}
	
	private void checkForOpenedProjects(IResourceChangeEvent event) {
		try {
			event.getDelta().accept(new IResourceDeltaVisitor() {
				
				@Override
				public boolean visit(IResourceDelta delta) throws CoreException {
					
					if(delta.getResource() instanceof IProject)
					{
						int flags = delta.getFlags();
						
						// The OPEN flag marks a change of open state in either direction, so
						// isOpen below tells opening from closing; returning false skips the
						// project's members.
						if( ( flags & IResourceDelta.OPEN ) > 0 )
						{

							IProject project = (IProject) delta.getResource();
							
							if(project.isOpen())
							{	
								if(SolutionChildNature.hasNature(project)) {
									listClosedSolutionChildren.remove(project);
									// A reopened child is taken off the closed list and refreshed
									// from disk in a job.
									refreshInJob(project);
								}
							}
							
							return false;
						}
					}
					return true;
				}
			});
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * The job always reports OK; a failed refresh is only logged.
	 */
	private void refreshInJob(final IProject project) {
		Job job = new Job("Refresh") {
			
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				} catch (CoreException e) {
					logger.log( Level.SEVERE, e.getMessage(), e );
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	private void onPreClose(IResourceChangeEvent event) {
		// PRE_CLOSE events carry the closing project as their resource, so the cast holds.
		IProject project = (IProject) event.getResource();
		
		// Closed children are recorded even when no solution is loaded.
		if(SolutionChildNature.hasNature(project)) {
			listClosedSolutionChildren.add(project);
		}
		
		if(solution == null)
			return;
		
		// While a solution is loaded, the close of any project schedules this job, which closes
		// every open child of the solution.
		Job job = new Job("Closing children") {
			
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// Running inside workspace.run batches the closes into one workspace
					// operation, so listeners get one combined change notification.
					ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
						
						@Override
						public void run(IProgressMonitor monitor) throws CoreException {
							// Total work equals the child count, with one unit reported per child
							// whether or not it was open.
							monitor.beginTask("Closing projects", solution.getProjectsInSolution().length);
							for(IProject child : solution.getProjectsInSolution()) {
								if(child.isOpen()) {
									child.close(null);
								}
								monitor.worked(1);
							}
							monitor.done();
							
						}
					}, monitor);
				} catch (CoreException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					return new Status(IStatus.ERROR, "com.zalsania.solutionmanager", "The closing of child projects failed", e);
				}
				return Status.OK_STATUS;
			}
		};
		
		job.schedule();
	}


	@Override
	public Image getImage(String key) {
		// Returns null for an unknown key.
		return mapImages.get(key);
	}
	@Override
	public void setImage(String key, Image image) {
		mapImages.put(key, image);
		
	}


	@Override
	public String getGetCombinedProjectName(String solutionName, String projectName) {
		return projectName;
	}


	@Override
	public String getProjectNameFromCombined(String combinedName, String solutionName) {
		return combinedName;
	}


	@Override
	public void writeClosedChildren(File configFile) {
		try {
			PrintWriter pw = new PrintWriter(configFile, "UTF-8");
			
			for(IProject project : listClosedSolutionChildren)
			{
				pw.println(project.getName());
			}
			
			pw.close();
		} catch (FileNotFoundException | UnsupportedEncodingException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		} 
	}


	@Override
	public void loadClosedChildren(File configFile) {
		try {
			// Entries are appended to the existing list without clearing it first.
			List<String> lines = Files.readAllLines(configFile.toPath(), Charset.forName("UTF-8"));
			for(String name : lines)
			{
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
				
				// getProject returns a handle even for a name with no project, and such a project
				// is not open, so it is added too.
				if(project != null) {
					if(!project.isOpen()) {
						listClosedSolutionChildren.add(project);
					}
				}
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		
	}


	@Override
	public IProject[] getClosedProjectsInSolutions() {
		// Returns a snapshot array; changing it does not affect the list.
		return listClosedSolutionChildren.toArray(new IProject[listClosedSolutionChildren.size()]);
	}


	@Override
	public void deleteCurrentProject() throws CoreException {
		
		
		if(solution == null)
			return;
		
		for(IProject childProject : solution.getProjectsInSolution())
		{
			childProject.delete(false, false, null);
		}
		solution.getWorkspaceProject().delete(false, false, null);
		setSolution(null);
		setCurrentProject(null);
	}


	@Override
	public boolean isFolderValidForNewProject(URI location) {
		// Valid when the path does not exist or is an empty directory; an existing file or a
		// directory with entries is invalid.
		File file = new Path(location.getPath()).toFile();
		if (file.exists()) {
			if (!file.isDirectory()) {
				return false;
			}
			if (file.list().length == 0) {
				return true;
			}
			return false;
		}
		return true;
	}


	@Override
	public ISolutionProject createDefaultSolution(final IProject project, boolean deletable, boolean renamable) {
		
		try {
			// Makes the solution project reference the given project, adds it as a "Default" child
			// and saves. A CoreException on the description returns false before the child is
			// added.
			ISolutionCreationContributer contributer = new ISolutionCreationContributer() {
				
				@Override
				public boolean contribute(ISolutionProject solProject) {
					try {
						IProjectDescription solutionDesc = solProject.getWorkspaceProject().getDescription();
						solutionDesc.setReferencedProjects(new IProject [] { project });
						solProject.getWorkspaceProject().setDescription(solutionDesc, null);
					} catch (CoreException e) {
						logger.log( Level.SEVERE, e.getMessage(), e );
						return false;
					}
					
					solProject.addToSolution(project, deletable, renamable, "Default");
					solProject.save();
					
					return true;
				}
			};
			
			// The description is read before createProject, because createProject deletes the
			// current solution's children, which can remove this project from the workspace; it is
			// then re-created below from this description.
			IProjectDescription description = project.getDescription();
			
			// For a project "app" located at /ws/app, this gives a solution "app Solution" at
			// /ws/app/.sol/.
			ISolutionProject solProject = createProject(project.getName() + " Solution", URIUtil.append(project.getLocationURI(), DEFAULT_SOLUTION_FOLDER_NAME + "/"), (!deletable && !renamable ), "Default", contributer);
			
			if(!project.exists()) {		
				project.create(description, null);
			}
			if(!project.isOpen()) {
				project.open(null);
			}
		
			return solProject;
		} catch (CoreException e) {
			logger.log( Level.SEVERE, e.getMessage(), e );
		}
		
		return null;

	}


	@Override
	public String getDefaultSolutionFolderName() {
		return DEFAULT_SOLUTION_FOLDER_NAME;
	}


	@Override
	public String getSolutionFileName() {
		return SolutionProjectPersistance.MAIN_FILE;
	}
	
	
	@Override
	public ISolutionProject load(IProject project) {
		try {
			deleteCurrentProject();
		} catch (CoreException e) {
			logger.log( Level.SEVERE, e.getMessage(), e );
		}
		
		ISolutionProject solution = addNew(project);
		solution.load();
		return solution;
	}


	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}


	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(propertyName, listener);
	}


	@Override
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
	@Override
	public void loadSolution(File solutionFile) throws CoreException {
		// The .project file is taken from the same folder as the solution file; for /x/.sol/main
		// it becomes /x/.sol/.project.
		URI projectFile = URIUtil.append(solutionFile.getParentFile().toURI(), ".project");
		
		IProject project = loadProject(URIUtil.toFile(projectFile));

		ISolutionProject solution;
		// Loading the solution that is already current does nothing more.
		if(this.solution != null )
		{
			if(project.equals(this.solution.getWorkspaceProject()))
				return;
		}
		
		// A project without the solution nature is treated as an ordinary project whose default
		// solution is opened or created.
		if(SolutionNature.hasNature(project)) // Has a SolutionNature
		{
			solution = loadSolutionProject(project);
		}
		else // Does not have a SolutionNature
		{
			solution = openSolutionForProject(project);
			if(solution == null)
				throw new CoreException(new Status(IStatus.ERROR, "com.zalsania.solutionmanager", "The solution could not be created."));
		}
		
		// Refreshes from disk before the UI job so the navigator shows current content.
		solution.getWorkspaceProject().refreshLocal(IResource.DEPTH_INFINITE, null);
		
		// Runs on the UI thread; it refreshes the Project Explorer and expands the solution
		// project, or does nothing when that view is not open.
		UIJob job = new UIJob("refresh") {
			
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				
				IViewPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("org.eclipse.ui.navigator.ProjectExplorer");
				if(part == null)
					return Status.OK_STATUS;
				((CommonNavigator)part).getCommonViewer().refresh();
				((CommonNavigator)part).getCommonViewer().setExpandedElements(new Object [] { solution.getWorkspaceProject() } );
				return Status.OK_STATUS;
			}
		};
		
		job.schedule();
		
	}


	/**
	 * Reads a project description from a .project file and returns an open workspace project for
	 * it.
	 */
	private IProject loadProject(File file) throws CoreException {
		IProjectDescription desc = ResourcesPlugin.getWorkspace().loadProjectDescription(new Path(file.toString()));
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(desc.getName());
		
		if(project.exists())
		{
			// If a same-named project already exists at a different location, the current solution,
			// its children and that project are removed from the workspace. The project is then re-created
			// below from the loaded description.
			if(!project.getLocationURI().equals(desc.getLocationURI()))
			{
				if(solution != null)
					deleteSolution(solution);
				// Checked again because deleteSolution may already have removed this project when
				// it was the solution or one of its children.
				if(project.exists())
					project.delete(false, false, null);
			}
			
		}
		
		if(!project.exists())
		{
			project.create(desc, null);
			project.open(null);
		}
		
		return project;
		
	}



	/**
	 * Any nature ID on the project that the workspace does not know removes the project from the
	 * workspace and throws. Otherwise the plugin's manager loads it, which replaces the current
	 * solution.
	 */
	private ISolutionProject loadSolutionProject(IProject project) throws CoreException {
		IProjectNatureDescriptor [] natureDescriptors = ResourcesPlugin.getWorkspace().getNatureDescriptors();
		
		List<String> knownNatures = new ArrayList<String>();
		
		for(IProjectNatureDescriptor natureDescriptor : natureDescriptors)
			knownNatures.add(natureDescriptor.getNatureId());
		
		if(!knownNatures.containsAll(Arrays.asList(project.getDescription().getNatureIds())))
		{
			project.delete(false, false, null);
			Status status = new Status(IStatus.ERROR, "com.zalsania.solutionmanager", "The project type is not supported by this software.");
			throw new CoreException(status);
		}
		
		return SolutionManagerPlugin.getDefault().getProjectManager().load(project);
	}
	
	@Override
	public ISolutionProject getSolutionOfProject(IProject project) { 
		if(solution != null) {
			for(IProject curr : solution.getProjectsInSolution()) {
				if(curr == project) {
					return solution;
				}
			}
		} else {
			return null;
		}
		return null;
	}


	/**
	 * If the .sol folder under the project holds a solution file, that solution project is loaded.
	 * Otherwise a default solution is created with the project not deletable but renamable.
	 */
	private ISolutionProject openSolutionForProject(IProject project) throws CoreException {
		ISolutionProjectManager manager = SolutionManagerPlugin.getDefault().getProjectManager();
		
		File solprojectFile = URIUtil.toFile(URIUtil.append(project.getLocationURI(), manager.getDefaultSolutionFolderName() + "/" + manager.getSolutionFileName()));
		
		if(solprojectFile.exists())
		{
			IProject solProject = loadProject(URIUtil.toFile(URIUtil.append(project.getLocationURI(), manager.getDefaultSolutionFolderName() + "/" + ".project")));
			return loadSolutionProject(solProject);
		}
		else
		{
			return manager.createDefaultSolution(project, false, true);
		}
		
	}


	
	/**
	 * Each child is deleted in its own workspace operation scheduled under its delete rule, then
	 * the solution project is deleted. The first CoreException stops the remaining deletes and is
	 * logged. Unlike deleteCurrentProject, this leaves the solution field unchanged.
	 */
	private void deleteSolution(final ISolutionProject solution)
	{
		final IProject project = solution.getWorkspaceProject();
		
		IWorkspace w = ResourcesPlugin.getWorkspace();
		
		IResourceRuleFactory rf= w.getRuleFactory();
		try {
			for(final IProject childProject : solution.getProjectsInSolution())
			{
				ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
					
					
					@Override
					public void run(IProgressMonitor monitor) throws CoreException {
						childProject.delete(false, false, null);
						
					}
				}, rf.deleteRule(childProject), 0x1, null);
				
			}
			
			project.delete(false, false, null);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		

	}

	@Override
	public IProject getCurrentProject() {
		return currentProject;
	}

	/**
	 * PropertyChangeSupport sends no event when old and new values are equal and non-null, so
	 * setting the same project again notifies no one.
	 */
	public void setCurrentProject(IProject currentProject) {
		IProject previousProject = this.currentProject;
		this.currentProject = currentProject;
		
		firePropertyChange("currentProject", previousProject, currentProject);
	}

	
	
}
