/*
 * Refreshes the selected resources in a workspace job, then on the UI thread refreshes the project
 * explorer node of the project held by the injected manager. When the plugin's reload utility
 * reports that a reload is needed, execute resets the project and skips the refresh. Both static
 * fields are shared by all instances: the action is built once and reused, and each execute
 * overwrites the event.
 */
package com.zalsania.netproxynetX51.solutiontemplate.handlers;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxynetX51.solutiontemplate.NetProxySolutionTemplatePlugin;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Inject;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.RefreshAction;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

/**
 * Handler for refreshing the PROXY project tree in the project explorer view.
 *
 */
public class RefreshHandler extends AbstractHandler {
	/**
	 * Built once by initRefreshAction and never replaced, so its shell provider stays tied to the
	 * first event's shell.
	 */
	private static RefreshAction refreshAction = null;
	/**
	 * The job and the UI runnable read this when they run, so they see the latest event, not
	 * necessarily the one that scheduled them.
	 */
	private static ExecutionEvent event = null;

	/** Instance of the PROXY project manager. */
	@Inject
	private INetProxyProjectManager projectManager;

	/** Ctor */
	public RefreshHandler() {
		super();
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object execute(ExecutionEvent ev) throws ExecutionException {
		event = ev;

		// Check if project need to be reloaded
		if (NetProxySolutionTemplatePlugin.getDefault().getReloadProjectUtil().getNeedReload()) {
			NetProxySolutionTemplatePlugin.getDefault().getReloadProjectUtil().resetProject();
			return null;
		}

		// Check if the refresh action is already defined, or define it
		if (refreshAction == null) {
			initRefreshAction(ev);
		}

		// The selection tells the action which resources to refresh. The overridden run below
		// schedules its own job.
		refreshAction.selectionChanged((IStructuredSelection) HandlerUtil.getCurrentSelection(event));
		refreshAction.run();

		return null;
	}

	/**
	 * Initializes the refresh action.
	 * 
	 * @param ev
	 *            The event definition.
	 */
	private void initRefreshAction(ExecutionEvent ev) {

		IShellProvider sp = new IShellProvider() {
			@Override
			public Shell getShell() {
				return HandlerUtil.getActiveShell(ev);
			}
		};

		refreshAction = new RefreshAction(sp) {
			@Override
			public void run() {

				// A one-element array that lets the operation from createOperation record an error
				// status, which the job returns at the end. It starts as OK.
				IStatus[] errorStatus = new IStatus[1];
				errorStatus[0] = Status.OK_STATUS;
				final WorkspaceModifyOperation op = (WorkspaceModifyOperation) createOperation(errorStatus);
				final WorkspaceJob job = new WorkspaceJob("refresh") { //$NON-NLS-1$
					@Override
					public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {

						try {
							op.run(monitor);
							// The tree refresh is posted asynchronously to the UI thread, and only
							// while the event's active shell exists and is not disposed.
							if (HandlerUtil.getActiveShell(event) != null
									&& !HandlerUtil.getActiveShell(event).isDisposed()) {
								HandlerUtil.getActiveShell(event).getDisplay().asyncExec(new Runnable() {
									@Override
									public void run() {
										ProjectExplorer explorer = getProjectExplorer(event);
										if (explorer != null) {
											explorer.getCommonViewer().refresh(
													projectManager.getProject().getWorkspaceProject());
										}
									}
								});
							}
						} catch (InvocationTargetException e) {
							throw new CoreException(new Status(IStatus.ERROR,
									"com.zalsania.netproxynetX51.solutiontemplate", IStatus.ERROR, e.getMessage(), e));
						} catch (InterruptedException e) {
							return Status.CANCEL_STATUS;
						}
						return errorStatus[0];
					}
				};
				// The job takes the operation's scheduling rule when one is given, so it does not
				// run alongside conflicting workspace changes.
				ISchedulingRule rule = op.getRule();
				if (rule != null) {
					job.setRule(rule);
				}
				job.setUser(true);
				job.schedule();
			}
		};

		refreshAction.setActionDefinitionId("org.eclipse.ui.file.refresh");
	}

	/**
	 * Returns the ProjectExplorer.
	 * 
	 * @param event
	 *            The event definition.
	 * @return The ProjectExplorer.
	 */
	private ProjectExplorer getProjectExplorer(ExecutionEvent event) {

		IWorkbenchPage activePage = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage();

		// Returns null when there is no active page. findView also gives null if the view is not
		// open.
		return activePage != null ? (ProjectExplorer) activePage
				.findView("org.eclipse.ui.navigator.ProjectExplorer") : null; //$NON-NLS-1$
	}
}
