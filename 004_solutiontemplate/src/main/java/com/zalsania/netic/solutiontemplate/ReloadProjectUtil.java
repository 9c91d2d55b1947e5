package com.zalsania.netic.solutiontemplate;

import com.zalsania.netic.core.projects.INetIcProjectManager;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netproxy.core.online.DeviceDisconnectException;
import com.zalsania.netproxy.core.online.IOnlineManager;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.libraryExplorer.LibraryExplorer;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProjectManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

/**
 * A utility class to detect a reload of projects.
 */
public class ReloadProjectUtil {
	/** the logger for the calling class */
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/** NetProxy manager. */
	private INetProxyProjectManager netProxyProjectManager;

	/** UserManagement manager. */
	private IWebFTPUserManagementProjectManager userManagementProjectManager;

	/** NetIc Manager. */
	private INetIcProjectManager netICProjectMananger;

	/** whether the load error dialog is currently shown. */
	private volatile boolean dialogShown = false;

	/*
	 * the property change listener
	 */
	private PropertyChangeListener listener = new PropertyChangeListener() {

		// Only String[] values are handled. While an error dialog is open, later events are
		// dropped completely, including the need-reload update. An empty array clears the reload
		// state.
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getNewValue() != null && event.getNewValue() instanceof String[]) {
				if (dialogShown) {
					return;
				}

				final String[] errors = (String[]) event.getNewValue();
				setNeedReload(errors.length > 0 || netProxyProjectManager.getLoadErrors().length > 0 || userManagementProjectManager.getLoadErrors().length > 0 || netICProjectMananger.getLoadErrors().length > 0);

				if (errors.length > 0) {
					// The flag is set before the dialog is queued and is cleared only after the
					// blocking open() returns. This keeps to one dialog at a time.
					dialogShown = true;
					openProjectLoadDialog(errors);
				}
			}
		}
	};

	/** The Online manager */
	private IOnlineManager onlineManager;

	/**
	 * Creates a new instance of the ReloadProjectUtil class.
	 * 
	 * @param netProxyProjectManager
	 *            the NetProxy manager
	 * @param userManagementProjectManager
	 *            the UserManagement manager
	 * @param netICProjectManager the netIC project manager
	 * @param onlineManager the online manager
	 */
	public ReloadProjectUtil(final INetProxyProjectManager netProxyProjectManager,
			final IWebFTPUserManagementProjectManager userManagementProjectManager, final INetIcProjectManager netICProjectManager, final IOnlineManager onlineManager) {
		/* remember the project mangers and add the listeners */
		this.netProxyProjectManager = netProxyProjectManager;
		this.userManagementProjectManager = userManagementProjectManager;
		this.netICProjectMananger = netICProjectManager;
		this.onlineManager = onlineManager;
		// The listeners are registered before the initial check, so errors reported after
		// construction are not missed.
		this.netProxyProjectManager.addPropertyChangeListener("loadErrors", listener);
		this.userManagementProjectManager.addPropertyChangeListener("loadErrors", listener);
		this.netICProjectMananger.addPropertyChangeListener("loadErrors", listener);

		/* if any load errors occured, set workspace to read-only mode */
		setNeedReload(this.netProxyProjectManager.getLoadErrors().length > 0 || this.userManagementProjectManager.getLoadErrors().length > 0 || this.netICProjectMananger.getLoadErrors().length > 0);

		// Only the first manager with errors, in the order NetProxy, UserManagement, netIC, is
		// shown.
		if (getNeedReload()) {
			dialogShown = true;
			if (this.netProxyProjectManager.getLoadErrors().length > 0) {
				openProjectLoadDialog(this.netProxyProjectManager.getLoadErrors());
			}
			else if (this.userManagementProjectManager.getLoadErrors().length > 0) {
				openProjectLoadDialog(this.userManagementProjectManager.getLoadErrors());
			}
			else if (this.netICProjectMananger.getLoadErrors().length > 0) {
				openProjectLoadDialog(this.netICProjectMananger.getLoadErrors());
			}
		}
	}

	/**
	 * Clear up.
	 */
	public void dispose() {
		/* ... remove the listeners */
		this.netProxyProjectManager.removePropertyChangeListener("loadErrors", listener);
		this.userManagementProjectManager.removePropertyChangeListener("loadErrors", listener);
		this.netICProjectMananger.removePropertyChangeListener("loadErrors", listener);
	}

	/**
	 * Set the need reload property.
	 * 
	 * @param needReload
	 *            true then the NetProxy is not in a valid state
	 */
	public void setNeedReload(final boolean needReload) {
		// Nothing is done when the state is unchanged, so editors and perspectives are not closed
		// again on repeated events.
		if (NetProxyPlugin.getDefault().isNeedReload() == needReload) {
			return;
		}

		// Collect the activities to enable
		final IWorkbenchActivitySupport activitySupport = PlatformUI.getWorkbench().getActivitySupport();
		final Set<String> enabledActivities = new HashSet<String>();

		// setEnabledActivityIds replaces the whole enabled set. With needReload the set is empty,
		// so every activity is disabled. Otherwise only the needreload activity is enabled.
		if (!needReload) {
			// Enable reload activity
			enabledActivities.add("com.zalsania.netic.solutiontemplate.needreload");
		}

		// The plugin flag changes right away, before the queued UI work. getNeedReload therefore
		// reports the new state at once.
		NetProxyPlugin.getDefault().setNeedReload(needReload);

		// Clear the alerts when a reload becomes necessary
		if (needReload && this.netProxyProjectManager.getProject() != null && NetProxyPlugin.getDefault().getAlertsManager() != null) {
			NetProxyPlugin.getDefault().getAlertsManager().clear();
		}

		/*
		 * If the workspace will be checked to read-only mode then close
		 * perspectives which will not be visible in read-only mode and close all
		 * open editors.
		 */
		Display.getDefault().asyncExec(new Runnable() {

			// This runs on the UI thread, which closeDialogsAndPerspectives relies on through
			// Display.getCurrent().
			public void run() {
				activitySupport.setEnabledActivityIds(enabledActivities);

				if (needReload) {					
					closeDialogsAndPerspectives();

					for (IEditorReference reference : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences()) {
						// getEditor(true) restores lazily loaded editors so they can be closed as
						// well. They are closed without saving.
						IEditorPart part = reference.getEditor(true);

						if (part != null) {
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(part, false);
						}
					}
				}

				IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("org.eclipse.ui.navigator.ProjectExplorer");

				if (view != null) {
					((ProjectExplorer) view).getCommonViewer().refresh();

					/*
					 * Expand solution project if reload was finished.
					 */
					if (!needReload && SolutionManagerPlugin.getDefault().getProjectManager().getSolution() != null) {
						((ProjectExplorer) view).getCommonViewer().setExpandedElements(new Object[] { SolutionManagerPlugin.getDefault().getProjectManager().getSolution().getWorkspaceProject() });
					}
				}

				view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.zalsania.netproxy.ui.navigator.LibraryExplorer");

				if (view != null) {
					((LibraryExplorer) view).getCommonViewer().refresh();
				}
			}
		});
	}

	private void closeDialogsAndPerspectives() {
		// A shell without a menu bar is taken to be a dialog. The main workbench window has one
		// and is kept.
		Shell shell = Display.getCurrent().getActiveShell();

		// Check if we have a dialog shell and if yes close it
		if (shell != null && shell.getMenuBar() == null) {
			shell.dispose();
		}

		// Disable the simulation if necessary
		NetICSimulationManager.getManager().stopSimulation();

		try {
			if (onlineManager.isOnline()) {
				onlineManager.stopOnlineSession();
			}

			NetProxyPlugin.getOnlineViewManager().stopOnlineMonitor();
		} catch (DeviceDisconnectException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		try {
			// The window switches back to the registry's default perspective.
			PlatformUI.getWorkbench().showPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().getDefaultPerspective(), PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * Opens the project load dialog.
	 * 
	 * @param errors
	 *            an array of the load errors
	 */
	private void openProjectLoadDialog(final String[] errors) {
		// This is queued with asyncExec, so it may be called from non-UI threads such as property
		// change events.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				// Only an OK button is offered. The errors are shown as their plain strings.
				ListDialog listDialog = new ListDialog(Display.getDefault().getActiveShell());
				listDialog.setAddCancelButton(false);
				listDialog.setContentProvider(new ArrayContentProvider());
				listDialog.setLabelProvider(new LabelProvider());
				listDialog.setTitle("Project Open Errors");
				listDialog.setMessage("The project cannot be opened because of the following errors:");
				listDialog.setInput(errors);
				listDialog.open();
				dialogShown = false;
			}
		});
	}

	/**
	 * Reset the current solution project.
	 * 
	 * The projects of the solution are deleted and the solution project is imported again
	 * from its project description.
	 */
	public void resetProject() {
		// A solution must be loaded, otherwise the next lines fail on null.
		final ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();

		/*
		 * Set ignore for changes in the solution manager project so no solution dialog
		 * will appear.
		 */
		SolutionManagerPlugin.getDefault().getProjectManager().firePropertyChange("ignoreChanges", false, true);
		// The .project location and the name are read now, while the project still exists.
		String projectPath = solution.getWorkspaceProject().getFile(".project").getRawLocation().toOSString();
		String projectName = solution.getWorkspaceProject().getName();

		ProgressMonitorDialog progress = new ProgressMonitorDialog(Display.getDefault().getActiveShell());

		try {
			// The operation runs forked and cannot be cancelled, so the progress thread stops only
			// through the interrupt in finally.
			progress.run(true, false, new IRunnableWithProgress() {

				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					final IProject project = solution.getWorkspaceProject();
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IResourceRuleFactory ruleFactory = workspace.getRuleFactory();
					monitor.beginTask("Reloading solution", 100);

					Thread t = new Thread() {

						@Override
						public void run() {
							int count = 0;

							while (!monitor.isCanceled()) {
								// The worked amounts grow by 10, 20, 30, 40 and so on. After four
								// ticks, about 120 ms, the 100 units are used up.
								monitor.worked(count += 10);

								try {
									Thread.sleep(30);
								}
								catch (InterruptedException e) {
									// stop updating the progress
									break;
								}
							}
						}
					};

					t.start();

					try {
						// clean up project
						for (IProject childProject : solution.getProjectsInSolution()) {
							// Each child project is deleted in its own workspace operation under
							// its delete rule. AVOID_UPDATE defers resource change events.
							ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {

								public void run(IProgressMonitor monitor) throws CoreException {
									// With deleteContent false, the files stay on disk, which the
									// re-import depends on.
									childProject.delete(false, false, null);
								}
							}, ruleFactory.deleteRule(childProject), IWorkspace.AVOID_UPDATE, null);
						}

						// The solution's own .project stays on disk so that its description can be
						// loaded again below.
						project.delete(false, false, null);
						// import solution project again
						IProject newProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
						IProjectDescription desc = ResourcesPlugin.getWorkspace().loadProjectDescription(new Path(projectPath));

						// The order is create, open, load into the solution manager, then refresh.
						// Loading needs the project to be open.
						newProject.create(desc, null);
						newProject.open(null);
						SolutionManagerPlugin.getDefault().getProjectManager().load(newProject);
						newProject.refreshLocal(IResource.DEPTH_INFINITE, monitor);
						monitor.done();
						return;
					}
					catch (CoreException e) {
						logger.log(Level.SEVERE, e.getMessage(), e);
						return;
					}
					finally {
						// The progress thread is stopped on success, on CoreException and on any
						// other exit.
						t.interrupt();
					}
				}
			});
		}
		catch (InvocationTargetException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		catch (InterruptedException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * Returns whether the net.ic project is in not valid state.
	 * 
	 * @return <code>true</code> the workspace is locked and the user has to reload the project.
	 */
	public boolean getNeedReload() {
		// The state is stored in NetProxyPlugin, not in this object.
		return NetProxyPlugin.getDefault().isNeedReload();
	}
}
