/*
 * Keeps one active project in step with the Eclipse workspace: init scans the workspace for
 * projects that NetIcProjectNature.hasNature accepts, and a resource-change listener reacts to
 * deletes, closes and changes afterwards. Whenever the active project changes, the previous one is
 * disposed and a PROP_PROJECT change fires. Changes that arrive off the UI thread, or while the
 * workspace tree is locked, go through a WorkspaceJob that swaps the project inside
 * Display.syncExec. createProject builds an Eclipse project, adds the nature and creates the
 * folder layout from NetIcProject.
 */
package com.zalsania.netic.core.projects.internal;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netic.core.NetIcProjectNature;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netic.core.projects.INetIcProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.swt.widgets.Display;

public class NetIcProjectManager
	extends AbstractBean
	implements INetIcProjectManager, IResourceChangeListener {

	private INetIcProject project;
	private String[] loadErrors = new String[0];
	
	
	@Inject
	private IWorkspace workspace;
	private static Logger logger = Logger.getLogger(NetIcProjectManager.class.getName());
	
    public void init() {
        ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
		if (workspace != null) {
			// Registers for exactly the three event types that resourceChanged tells apart.
			workspace.addResourceChangeListener(this, IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.POST_CHANGE);
		}
    	checkForProject();
    }
    
	public void dispose() {
		// The active project is not disposed here.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}
    
    private void checkForProject() {
		// Each matching project is set in turn, so on the direct path with several matches the
		// last one ends up active.
		for (IProject workspaceProject : workspace.getRoot().getProjects()) {
			if (NetIcProjectNature.hasNature(workspaceProject)) {
				// The project is set directly only on the UI thread with an unlocked tree;
				// otherwise setProjectSafe defers it to a job.
				if(!workspace.isTreeLocked() && Display.getCurrent() != null)
					setProject(new NetIcProject(workspaceProject));
				else
					setProjectSafe(workspaceProject);
			}
		}
	}
	
	@Override
	public IProject createProject(String projectName, URI location) {
		Assert.isNotNull(projectName);
		// A blank name such as "  " makes Assert throw instead of returning null.
		Assert.isTrue(projectName.trim().length() > 0);
		
		IProject project = createBaseProject(projectName, location);
		// Null means creating or opening the base project failed and was already logged.
		if (project == null)
			return null;
		NetIcProjectNature.addNature(project);
		try {
			addToProjectStructure(project, NetIcProject.FOLDER_STRUCTURE);
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
		return project;
	}

	
	/**
	 * An existing project of that name is returned as it is, without being opened.
	 */
	private static IProject createBaseProject(String projectName, URI location) {
		IProject newProject = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(projectName);

		if (!newProject.exists()) {
			URI projectLocation = location;
			IProjectDescription desc = newProject.getWorkspace()
					.newProjectDescription(newProject.getName());
			// A location equal to the workspace root becomes null, which makes Eclipse use the
			// default location inside the workspace.
			if (location != null
					&& ResourcesPlugin.getWorkspace().getRoot()
							.getLocationURI().equals(location)) {
				projectLocation = null;
			}

			desc.setLocationURI(projectLocation);
			try {
				newProject.create(desc, null);
				if (!newProject.isOpen()) {
					newProject.open(null);
				}
			} catch (CoreException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				return null;
			}
		}

		return newProject;
	}
	
	private void addToProjectStructure(IProject newProject, String[] paths)
			throws CoreException {
		for (String path : paths) {
			IFolder etcFolders = newProject.getFolder(path);
			createFolder(etcFolders);
		}
	}
	
	private void createFolder(IFolder folder) throws CoreException {
		// Missing ancestors are created first by recursion up to the project, so for
		// Configuration/Mapping it creates Configuration, then Mapping.
		if (folder.getParent() instanceof IFolder) {
			createFolder((IFolder) folder.getParent());
		}
		if (!folder.exists()) {
			folder.create(false, true, null);
		}
	}
	
	@Override
	public INetIcProject getProject() {
		return project;
	}
	
	private void setProject(INetIcProject project) {
		// The old project is disposed only when a different instance replaces it, and before the
		// event fires, so listeners receive an already disposed old value.
		if (this.project != null && this.project != project) {
			this.project.dispose();
		}
		INetIcProject oldProject = this.project;
		this.project = project;
		firePropertyChange(PROP_PROJECT, oldProject, project);
	}
	
	private void setProjectSafe(IProject workspaceProject) {
		WorkspaceJob job = new WorkspaceJob("Initializing project") {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				// Skips when the active project already wraps this workspace project, so repeated
				// POST_CHANGE events for it do not rebuild the models.
				if(project != null && workspaceProject == project.getWorkspaceProject())
					return Status.OK_STATUS;
				// Load errors are reset before it loads: a change that loads nothing keeps them, and
				// the reload state that rests on them.
				setLoadErrors(new String[0]);
		    	// syncExec blocks the job until the UI thread has swapped the project, so
		    	// PROP_PROJECT listeners run on the UI thread.
		    	Display.getDefault().syncExec(() -> {
					if(workspaceProject == null)
						setProject(null);
					else
						setProject(new NetIcProject(workspaceProject));
				});
				return Status.OK_STATUS;
			}
		};
		
		if(workspaceProject != null)
			job.setRule(workspace.getRuleFactory().createRule(workspaceProject));
	    job.schedule();
	}
	
	private void closeProjectSafe(IProject workspaceProject) {
		WorkspaceJob job = new WorkspaceJob("Closing project") {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				// Clears only if the closing project is still the active one, since another job
				// may have switched it before this one ran.
				if(project != null && project.getWorkspaceProject() == workspaceProject) {
					Display.getDefault().syncExec(() -> setProject(null));
					return Status.OK_STATUS;
				}
				
				return Status.OK_STATUS;
			}
		};
		
		// The workspace root rule contains every resource, so this job never runs alongside a
		// setProjectSafe job.
		job.setRule(workspace.getRuleFactory().createRule(workspace.getRoot()));
	    job.schedule();
	}
	
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getType() == IResourceChangeEvent.PRE_DELETE
				|| event.getType() == IResourceChangeEvent.PRE_CLOSE) {
			if (project == null) {
				return;
			}
			
			// Closing or deleting any project other than the active one is ignored.
			if(event.getResource() == project.getWorkspaceProject()) {
				closeProjectSafe((IProject) event.getResource());
			}
			
		} else if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
			// Only the direct children of the root delta are inspected, and only those that are
			// projects are considered.
			IResourceDelta[] affectedChildren = event.getDelta().getAffectedChildren();
			for (IResourceDelta affectedChild : affectedChildren) {
				if (affectedChild.getResource() instanceof IProject) {
					IProject workspaceProject = (IProject) affectedChild.getResource();
					if (NetIcProjectNature.hasNature(workspaceProject)) {
						// Only the first changed project with the nature is handled per event.
						setProjectSafe(workspaceProject);
						break;
					}
				}
			}
		}
	}

	@Override
	public String[] getLoadErrors() {
		// Returns the stored array itself, not a copy.
		return loadErrors;
	}
	
	@Override
	public void setLoadErrors(String[] errors) {
		String[] oldValue = loadErrors;
		this.loadErrors = errors;
		firePropertyChange(PROP_LOADERRORS, oldValue, errors);
	}
	
	@Override
	public IFile getStartupScriptFile(IProject project) {
			// Resolves the script path under the given project, which need not be the active one.
			return project
					.getFile(NetIcProject.STARTUP_SCRIPT_FILE_PATH);
	}
}
