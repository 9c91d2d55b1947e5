/*
 * Tracks whether the loaded projects need a reload and reacts in the UI. A listener on both
 * project managers for "loadErrors" changes, plus a check at construction, feeds setNeedReload.
 * That method stores the flag in NetProxyPlugin, swaps the enabled workbench activities, and on
 * the UI thread either closes editors, dialogs and perspectives or refreshes the explorers. Load
 * errors appear in one list dialog at a time, guarded by dialogShown. resetProject deletes the
 * solution project and recreates it from its description file on disk, and dispose unhooks the
 * listener.
 */
package com.zalsania.netproxynetX51.solutiontemplate;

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
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

public class ReloadProjectUtil {

	private INetProxyProjectManager netProxyProjectManager;
	private IWebFTPUserManagementProjectManager userManagementProjectManager;
	private IOnlineManager onlineManager;
	/**
	 * Set before a dialog is queued and cleared on the UI thread after the dialog closes, so error
	 * events that arrive meanwhile are dropped. It is volatile because events and the dialog
	 * runnable can run on different threads.
	 */
	private volatile boolean dialogShown = false; /* must be thread save */
	private Logger logger = Logger.getLogger(getClass().getName());

	private PropertyChangeListener listener = new PropertyChangeListener() {
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only String[] values are handled; instanceof already rejects null.
			if (evt.getNewValue() != null && evt.getNewValue() instanceof String[]) {
				if(dialogShown) {
					return;
				}
				String[] errors = (String[])evt.getNewValue();
				// The flag is recomputed from the event's errors and from both managers' current
				// errors, so errors cleared in one manager do not clear the reload need while the
				// other still reports some.
				setNeedReload(errors.length > 0 || netProxyProjectManager.getLoadErrors().length > 0 || userManagementProjectManager.getLoadErrors().length > 0);
				if(errors.length > 0) {
					dialogShown = true;
					openProjectLoadDialog(errors);
				}
			}
		}
	};

	public ReloadProjectUtil(INetProxyProjectManager netProxyProjectManager, IWebFTPUserManagementProjectManager userManagementProjectManager, IOnlineManager onlineManager) {
		this.netProxyProjectManager = netProxyProjectManager;
		this.userManagementProjectManager = userManagementProjectManager;
		this.onlineManager = onlineManager;
		this.netProxyProjectManager.addPropertyChangeListener("loadErrors", listener);
		this.userManagementProjectManager.addPropertyChangeListener("loadErrors", listener);
		// Errors present before this object existed are picked up here, since the listener sees
		// only later changes.
		setNeedReload((netProxyProjectManager.getLoadErrors().length > 0) || (userManagementProjectManager.getLoadErrors().length > 0));
		
		if(getNeedReload()) {
			dialogShown = true;
			// Only one dialog opens: when both managers have errors, the project manager's errors
			// are shown.
			if(netProxyProjectManager.getLoadErrors().length > 0) {
				openProjectLoadDialog(netProxyProjectManager.getLoadErrors());
			}
			else if(userManagementProjectManager.getLoadErrors().length > 0) {
				openProjectLoadDialog(userManagementProjectManager.getLoadErrors());
			}
		}
	}

	
	public void dispose() {
		netProxyProjectManager.removePropertyChangeListener("loadErrors", listener);
		userManagementProjectManager.removePropertyChangeListener("loadErrors", listener);
	}

	/**
	 * Does nothing when the plugin already holds this value, so repeated events do not close
	 * editors or refresh views twice.
	 */
	public void setNeedReload(final boolean needReload) {
		
		if(NetProxyPlugin.getDefault().isNeedReload() == needReload) {
			return;
		}
		
		final IWorkbenchActivitySupport activitySupport = PlatformUI.getWorkbench().getActivitySupport();
		// setEnabledActivityIds replaces the whole enabled set. With needReload true every
		// activity is disabled; with false only the needreload activity is enabled.
		final Set<String> enabledActivities = new HashSet<String>();

		if(!needReload) {
			enabledActivities.add("com.zalsania.netproxynetX51.solutiontemplate.needreload");
		}
		
		NetProxyPlugin.getDefault().setNeedReload(needReload); /* must be set before activitySupport.setEnabledActivityIds is invoked */

		// Alerts are cleared only when a project is loaded and an alerts manager exists.
		if(needReload && netProxyProjectManager.getProject() != null && NetProxyPlugin.getDefault().getAlertsManager() != null) {
			NetProxyPlugin.getDefault().getAlertsManager().clear(); /* remove all alerts on error */
		}
		
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				activitySupport.setEnabledActivityIds(enabledActivities);
				// On reload, dialogs and the online session are closed first, then every open
				// editor is closed without a save prompt.
				if(needReload) {
					closeDialogsAndPerspectives();
					for(IEditorReference editorRef :  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences()) {
						// getEditor(true) restores editors that were never created so they can be
						// closed; a null result means the restore failed, and that editor is
						// skipped.
						IEditorPart editorPart = editorRef.getEditor(true);
						if(editorPart != null) {
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editorPart, false);
						}
					}
				}
				IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(IPageLayout.ID_PROJECT_EXPLORER);
				if(view != null) {
					((ProjectExplorer)view).getCommonViewer().refresh();
					// Once no reload is needed, the refresh is followed by expanding the
					// solution's workspace project in the Project Explorer.
					if(!needReload && SolutionManagerPlugin.getDefault().getProjectManager().getSolution() != null) {
						((ProjectExplorer)view).getCommonViewer().setExpandedElements(new Object[]{SolutionManagerPlugin.getDefault().getProjectManager().getSolution().getWorkspaceProject()});
					}
				}
				view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.zalsania.netproxy.ui.navigator.LibraryExplorer");
				if(view != null) {
					((LibraryExplorer)view).getCommonViewer().refresh();
				}
			}
		});
	}

	/**
	 * Must run on the UI thread, because Display.getCurrent() is null elsewhere. A shell without a
	 * menu bar is treated as a dialog and disposed, while the main window has a menu bar and
	 * stays. The online session and monitor then stop and the default perspective is shown.
	 */
	private void closeDialogsAndPerspectives() {
		Shell shell = Display.getCurrent().getActiveShell();
		if(shell != null && shell.getMenuBar() == null) {
			shell.dispose();
		}
		try {
			if(onlineManager.isOnline()) {
				onlineManager.stopOnlineSession();
			}
		} catch (DeviceDisconnectException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		NetProxyPlugin.getOnlineViewManager().stopOnlineMonitor(); // stop the online monitor
		try {
			PlatformUI.getWorkbench().showPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().getDefaultPerspective(), PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * The dialog opens asynchronously on the UI thread. open blocks until the user closes it, and
	 * dialogShown is then cleared so the next error event can show a new dialog.
	 */
	private void openProjectLoadDialog(final String[] errors) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				ListDialog dialog = new ListDialog(Display.getDefault().getActiveShell());
				dialog.setAddCancelButton(false);
				dialog.setContentProvider(new ArrayContentProvider());
				dialog.setLabelProvider(new LabelProvider());
				dialog.setTitle("Project Open Errors");
				dialog.setMessage("The project cannot be opened because of the following errors:");
				dialog.setInput(errors);
				dialog.open();
				dialogShown = false;
			}
		});
	}

	/**
	 * Must be called on the UI thread with a solution loaded, since it reads the active shell and
	 * uses the solution without a null check.
	 */
	public void resetProject() {
		final ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
		SolutionManagerPlugin.getDefault().getProjectManager().firePropertyChange("ignoreChanges", false,  true);
		
		// The path and name are captured before deletion so the project can be recreated from the
		// same description file afterwards.
		final String projectPath = solution.getWorkspaceProject().getFile(IProjectDescription.DESCRIPTION_FILE_NAME).getRawLocation().toOSString();
		final String projectName = solution.getWorkspaceProject().getName();
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
		try {
			// fork true runs the work off the UI thread; cancelable false means the user cannot
			// cancel the monitor.
			dialog.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					IProject project = solution.getWorkspaceProject();
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IResourceRuleFactory ruleFactory = workspace.getRuleFactory();
					monitor.beginTask("Reloading solution", 100);
					// Animates the progress bar by reporting 10, 20, 30 and so on every 30 ms.
					// Since the dialog cannot be cancelled, the thread normally stops only when
					// the finally block interrupts it.
					Thread thread = new Thread() {
						public void run() {
							int count = 0;
							while ((!monitor.isCanceled())) {
								monitor.worked(++count * 10);
								try {
									Thread.sleep(30);
								} catch (InterruptedException ie) {
									break;
								}
							}
						}
					};
					
					thread.start();
					try {
						for(final IProject childProject : solution.getProjectsInSolution()) {
							// Each child is deleted inside a workspace operation that holds its
							// delete rule, with AVOID_UPDATE batching resource change
							// notifications.
							ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
								public void run(IProgressMonitor monitor) throws CoreException {
									// IProject.delete takes deleteContent and force. With
									// deleteContent false the files stay on disk, which lets the
									// description at projectPath be loaded again below.
									childProject.delete(/* force */false, /* keepHistory */false, null);
								}
							}, ruleFactory.deleteRule(childProject), IWorkspace.AVOID_UPDATE, null);
						}
						project.delete(/* force */false, /* keepHistory */false, null);
						// A fresh handle is taken by name, created from the on-disk description,
						// opened, handed to the solution project manager and refreshed.
						project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
						IProjectDescription desc = ResourcesPlugin.getWorkspace().loadProjectDescription(new Path(projectPath));
						project.create(desc, null);
						project.open(null);
						SolutionManagerPlugin.getDefault().getProjectManager().load(project);
						project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
						monitor.done();
					} catch (CoreException e) {
						// A failing step is only logged; the remaining steps are skipped and the
						// dialog closes normally.
						logger.log(Level.SEVERE, e.getMessage(), e);
					}
					finally {
						thread.interrupt();
					}
				}
			});
		} catch (InvocationTargetException | InterruptedException e1) {
			logger.log(Level.SEVERE, e1.getMessage(), e1);
		}

	}
	
	/**
	 * Reads the flag from NetProxyPlugin, so every instance shares one value; ReloadPropertyTester
	 * reads it through this method.
	 */
	public boolean getNeedReload() {
		return NetProxyPlugin.getDefault().isNeedReload();
	}
}
