package com.zalsania.netproxy.core.projects.internal;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.logging.ConsoleHelper;
import com.zalsania.netproxy.core.NetProxyProjectNature;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.swt.widgets.Display;

/**
 * Internal implementation of {@link INetProxyProjectManager}.
 * Performs the initial project load and sets/unsets the {@link INetProxyProject}.
 */
public class NetProxyProjectManager extends AbstractBean implements INetProxyProjectManager, IResourceChangeListener {

	private NetProxyProject project;
	private String[] loadErrors = new String[0]; 
	@Inject
	private IWorkspace workspace;
	
	/**
	 * Fields are injected by hand from the bundle's Eclipse context, so workspace stays null until
	 * init runs. The listener is registered before the initial scan.
	 */
	public void init() {
		// Manual injection
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));

		if (workspace != null) {
			workspace.addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
		}
		
		checkForProject();
	}
	
	public void dispose() {
		if (workspace != null) {
			workspace.removeResourceChangeListener(this);
		}
		if (project != null) {
			project.dispose();
			project = null;
		}
	}
	
	@Override
	public INetProxyProject getProject() {
		return project;
	}
	
	/**
	 * Check if the workspace has a Net Proxy project and load it
	 */
	private void checkForProject() {
		// Requires workspace to be injected. Every project with the nature is loaded in turn, and
		// each one replaces the previous, so only one is kept.
		for (IProject workspaceProject : workspace.getRoot().getProjects()) {
			if (NetProxyProjectNature.hasNature(workspaceProject)) {
					// Loads directly only on the display thread with an unlocked tree. Otherwise
					// it defers to a workspace job that switches back to the display thread.
					if (!workspace.isTreeLocked() && Display.getCurrent() != null)
						setProject(new NetProxyProject(workspaceProject));
					else
						setProjectSafe(workspaceProject);
			}
		}
	}
	
	/**
	 * Set the project. Used by UI.
	 * @param project project within workspace
	 */
	private void setProject(NetProxyProject project) {
		// Nothing to do if the project has not changed
		
		if (this.project != null && this.project != project) {
			this.project.dispose();
			ConsoleHelper.clearConsole();
		}
		
		NetProxyProject tmp = this.project;
		this.project = project;
		firePropertyChange(PROP_PROJECT, tmp, project);
		
	}
	
	/**
	 * Load project in a separate thread (WorkpspaceJob)
	 * @param workspaceProject project within workspace
	 */
	private void setProjectSafe(IProject workspaceProject) {
		// Nothing to do if project is not changed
		
		WorkspaceJob job = new WorkspaceJob("Initializing project") {
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				// Skips the reload when the current project already wraps this workspace project,
				// so repeated change events do not rebuild the models.
				if (project != null && workspaceProject == project.getWorkspaceProject())
					return Status.OK_STATUS;
				// Load errors are reset before it loads: a change that loads nothing keeps them, and
				// the reload state that rests on them.
				setLoadErrors(new String[0]);

				// Replacing the project always happens on the display thread. syncExec keeps the
				// job, and its scheduling rule, held until the replacement finishes.
				Display.getDefault().syncExec(() -> {
					// If it's null, then the project got closed -> delete from UI
					if (workspaceProject == null)
						setProject(null);
					else
						setProject(new NetProxyProject(workspaceProject));
				});
				
				return Status.OK_STATUS;
			}
		};
		// A null project gets no rule. The root rule, as in closeProjectSafe, keeps the job from
		// running while the display thread is inside a workspace operation with a narrower rule
		// (another project's folder): the storage the replacement makes there needs a rule on
		// this project, which that operation's rule does not contain.
		if (workspaceProject != null)
			job.setRule(workspace.getRuleFactory().createRule(workspace.getRoot()));
		job.schedule();
	}
	
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		// Closing or deleting only matters for the currently loaded project; events for other
		// projects are ignored.
		if ((event.getType() == IResourceChangeEvent.PRE_DELETE ||
			 event.getType() == IResourceChangeEvent.PRE_CLOSE)) {
			if (project == null)
				return;

			if (event.getResource() == project.getWorkspaceProject())
				closeProjectSafe((IProject)event.getResource());
		}
		else if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
			for (IResourceDelta delta : event.getDelta().getAffectedChildren()) {
				if (delta.getResource() instanceof IProject) {
					IProject workspaceProject = (IProject)delta.getResource();
					
					// Only the first affected top-level project with the nature is handled, and the
					// rest of the delta is skipped.
					if (NetProxyProjectNature.hasNature(workspaceProject)) {
						setProjectSafe(workspaceProject);
						
						return;
					}
				}
			}
		}
	}
	
	private void closeProjectSafe(IProject workspaceProject) {
		WorkspaceJob job = new WorkspaceJob("Closing project") {
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				// Checked again inside the job because the loaded project may have changed since
				// the event was queued.
				if (project != null && project.getWorkspaceProject() == workspaceProject) {
					Display.getDefault().syncExec(() -> setProject(null));
				}
				else
					return Status.OK_STATUS;
				
				return Status.OK_STATUS;
			}
		};
		// The root rule blocks all other workspace changes while the project is unloaded.
		job.setRule(workspace.getRuleFactory().createRule(workspace.getRoot()));
		job.schedule();
	}
	
	@Override
	public String[] getLoadErrors() {
		return loadErrors;
	}
	
	@Override
	public void setLoadErrors(String[] loadErrors) {
		String[] tmp = this.loadErrors;
		this.loadErrors = loadErrors;
		firePropertyChange(PROP_LOADERRORS, tmp, loadErrors);

	}
}
