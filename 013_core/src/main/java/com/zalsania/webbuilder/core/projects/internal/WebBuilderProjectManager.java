/*
 * Tracks a single current web builder project for the workspace. On construction it registers as a
 * workspace listener and makes the first project with the web builder nature current.
 * createProject builds and opens a workspace project, adds the nature, creates the Content folder
 * filled from bundled resources and makes the result current. Resource events switch the current
 * project through workspace jobs that call setProject on the display thread; setProject disposes
 * the old project, fires the PROP_PROJECT change and refreshes the new one's resources. The
 * creating flag makes POST_CHANGE events ignored while createProject runs.
 */
package com.zalsania.webbuilder.core.projects.internal;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.webbuilder.core.WebBuilderProjectNature;
import com.zalsania.webbuilder.core.projects.IWebBuilderProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;

public class WebBuilderProjectManager extends AbstractBean implements IResourceChangeListener, IWebBuilderProjectManager {
	
	private static Logger logger = Logger.getLogger(WebBuilderProjectManager.class.getName());
	
	/**
	 * Current project or null; the field is assigned only in setProject, so a replaced project is
	 * disposed and listeners are notified.
	 */
	private WebBuilderProject project;

	public WebBuilderProjectManager() {
		// Only these event types arrive.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, 
				IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.PRE_CLOSE);
		// Runs after registration, so from construction on the first project with the nature is
		// current and later events can already switch it.
		init();
	}

	public void dispose() {
		// The listener is removed before the current project is disposed, so no event handling can
		// start on the disposed project.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		if (project!=null) {
			project.dispose();
		}

	}
	/**
	 * True while createProject runs; resourceChanged then returns at the first project delta, so
	 * events caused by building the new project cannot replace it before setProject runs.
	 */
	boolean creating = false;
	@Override
	public IWebBuilderProject createProject(String projectName, URI location) {
		// The name must be non-null and not blank; Eclipse Assert throws AssertionFailedException
		// otherwise.
		Assert.isNotNull(projectName);
		Assert.isTrue(projectName.trim().length() > 0);
		creating = true;
		IProject project = createBaseProject(projectName, location);
		// createBaseProject opens only a project it just created, so an existing closed project,
		// or one whose creation failed, yields null here with the flag reset.
		if (!project.isOpen()) {
			creating = false;
			return null;
		}
		WebBuilderProjectNature.addNature(project);
		// A failure while creating or copying the folders is only logged; the project is still
		// wrapped and made current.
		try {
			addToProjectStructure(project, WebBuilderProject.FOLDER_STRUCTURE);
		} catch (CoreException e) {
			logger.log(Level.SEVERE,e.getMessage(),e);
		}
		WebBuilderProject webBuilderProject = new WebBuilderProject(project);
		// The new project's tree is set up before setProject publishes it to listeners.
		webBuilderProject.initTreeOnCreateNewProject();
		setProject(webBuilderProject);
		creating = false;
		return webBuilderProject;
	}

	/**
	 * Returns the workspace handle for the name; an existing project is returned as is, open or
	 * closed, and only a new one is created and opened. Creation errors are logged, which can
	 * leave a handle whose project does not exist.
	 */
	private static IProject createBaseProject(String projectName, URI location) {
		IProject newProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);

		if (!newProject.exists()) {
			URI projectLocation = location;
			IProjectDescription desc = newProject.getWorkspace().newProjectDescription(newProject.getName());
			// A location equal to the workspace root is turned into null, and setLocationURI(null)
			// puts the project at its default place under the root, the same as a null location.
			if (location != null && ResourcesPlugin.getWorkspace().getRoot().getLocationURI().equals(location)) {
				projectLocation = null;
			}

			desc.setLocationURI(projectLocation);

			try {
				newProject.create(desc, null);
				if (!newProject.isOpen()) {
					newProject.open(null);
				}
			} catch (CoreException e) {
				logger.log(Level.SEVERE,e.getMessage(),e);
			}
		}

		return newProject;
	}

	/**
	 * Creates each listed folder and fills the content folder with a copy of the bundled
	 * resources; an IOException while resolving the bundle URL is logged and skips the copy, while
	 * a CoreException propagates to the caller.
	 */
	private void addToProjectStructure(IProject project, String[] paths) throws CoreException {
		for (String path : paths) {
			IFolder folder = project.getFolder(path);
			createFolder(folder);
			if (path.equals(WebBuilderProject.CONTENT_FOLDER)) {
				try {
					URL resourceFolderURL  = new URL(WebBuilderProject.RESOURCES_PATH);
					// Resolves the platform:/plugin URL to a local URL whose path part is then
					// read as a folder on disk.
					URL fileUrl = FileLocator.resolve(resourceFolderURL);
					File resourceFolder = new File(fileUrl.getFile());
					copyFiles(resourceFolder, folder);
				} catch (IOException e) {
					logger.log(Level.SEVERE,e.getMessage(),e);
				}
			}
		}
	}

	/**
	 * Recurses up through parent folders first so that missing ancestors are created before the
	 * folder; folders that already exist are left as they are.
	 */
	private void createFolder(IFolder folder) throws CoreException {
		IContainer parent = folder.getParent();
		if (parent instanceof IFolder) {
			createFolder((IFolder) parent);
		}
		if (!folder.exists()) {
			folder.create(false, true, null);
		}
	}
	
	/**
	 * Mirrors a local directory into a workspace container: subdirectories become folders and are
	 * copied recursively, files are created from their contents with force set; creating a
	 * resource that already exists throws CoreException.
	 */
	private void copyFiles(File srcFolder, IContainer destFolder) throws CoreException, FileNotFoundException {
		for(File f:srcFolder.listFiles()) {
			if(f.isDirectory()) {
				IFolder newFolder = destFolder.getFolder(new Path(f.getName()));
				newFolder.create(true, true, null);
				copyFiles(f, newFolder);
			}else {
				IFile newFile = destFolder.getFile(new Path(f.getName()));
				newFile.create(new FileInputStream(f), true, null);
			}
		}
	}

	@Override
	public IWebBuilderProject getProject() {
		return project;
	}

	/**
	 * The previous project is disposed only when a different one replaces it, so passing the
	 * current project again keeps it alive; the field is set before the event fires, so listeners
	 * calling getProject see the new value, and a non-null project then refreshes its resources
	 * and decorator.
	 */
	private void setProject(WebBuilderProject project) {
		if (this.project != null && this.project != project) {
			this.project.dispose();
		}
		WebBuilderProject oldProject = this.project;
		this.project = project;
		firePropertyChange(IWebBuilderProjectManager.PROP_PROJECT, oldProject, project);
		if (this.project!=null) {
			this.project.getResourcesManager().refresh(null);
			this.project.getResourcesManager().updateDecorator();
		}
	}

	@Override
	public void refresh() {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		List<IProject> listWorkspaceProjects = new ArrayList<IProject>(Arrays.asList(projects));
		for (IProject project : listWorkspaceProjects) {
			if(WebBuilderProjectNature.hasNature(project)) {
				if (getProject()==null) {
					setProject(new WebBuilderProject(project));
				}
			}
		}
	}

	@Override
	public void init() {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();			
		for (IProject project : projects) {
			if(WebBuilderProjectNature.hasNature(project)) {
				setProject(new WebBuilderProject(project));
				break;
			}
		}
	}
	
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if ((event.getType() == IResourceChangeEvent.PRE_CLOSE) || (event.getType() == IResourceChangeEvent.PRE_DELETE)) {
			if (project==null) return;
			// Compared by identity with the stored IProject handle.
			if (event.getResource() == project.getWorkspaceProject()) {
				closeProjectSafe((IProject)event.getResource());
			}
		}else if ((event.getType() == IResourceChangeEvent.POST_CHANGE)) {
			IResourceDelta[] affectedChildren = event.getDelta().getAffectedChildren();
			for(IResourceDelta affectedChild:affectedChildren) {				
				if (affectedChild.getResource() instanceof IProject) {
					// Checked only once a project delta is reached, so during createProject no
					// project change from this event is handled.
					if (creating) return;
					IProject workspaceProject = (IProject)affectedChild.getResource();
					if( WebBuilderProjectNature.hasNature(workspaceProject)) {
						// The job ignores a project that is already current, so repeated change
						// events for it do not create new wrappers.
						setProjectSafe(workspaceProject);
						return;
					}					
				}
			}
		}
	}

	/**
	 * Clears the current project from a workspace job and checks again inside the job that it is
	 * still the project being closed, since another job may have replaced it meanwhile; syncExec
	 * runs setProject on the display thread and blocks the job until it finishes.
	 */
	private void closeProjectSafe(IProject workspaceProject) {
		WorkspaceJob job = new WorkspaceJob("Closing project") {
			
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				if (project!=null&&project.getWorkspaceProject()==workspaceProject) {
					Display.getDefault().syncExec(() -> {
						setProject(null);
					});
					return Status.OK_STATUS;	
				}
				return Status.OK_STATUS;		
			}
			
		};
		// Always put the Job in workspace Root to get just one job at a time!
		job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().createRule(ResourcesPlugin.getWorkspace().getRoot()));
		job.schedule();
	}
	
	/**
	 * Makes the given project current from a job scheduled under that project's rule; the job does
	 * nothing if it is already current and otherwise installs a new wrapper on the display thread.
	 * A null argument schedules the job without a rule and clears the current project.
	 */
	private void setProjectSafe(IProject workspaceProject) {
		WorkspaceJob job = new WorkspaceJob("Initializing project") {
			
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				if (project!=null&&workspaceProject==project.getWorkspaceProject()) {
					return Status.OK_STATUS;	
				}
				Display.getDefault().syncExec(() -> {
					if(workspaceProject==null) {
						setProject(null);
					}else {
						setProject(new WebBuilderProject(workspaceProject));						
					}
				});
				return Status.OK_STATUS;		
			}
			
		};
		if (workspaceProject!=null) {
			job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().createRule(workspaceProject));
		}
		job.schedule();
	}	

}
