/*
 * Handles the workspace refresh command. If the plugin's reload utility reports a pending reload,
 * it resets the project and stops. Otherwise it passes the current selection to a shared
 * RefreshAction and runs it. That action is built on first use and kept in a static field, and the
 * latest ExecutionEvent is also kept statically so the background job can still find the active
 * shell and window after execute returns. The overridden run wraps the refresh operation in a
 * workspace job, then asks the UI thread to refresh the Project Explorer at the injected project
 * manager's workspace project.
 */
package com.zalsania.netic.solutiontemplate.handlers;

import com.zalsania.netic.core.projects.INetIcProjectManager;
import com.zalsania.netic.solutiontemplate.NetIcSolutionTemplatePlugin;
import com.zalsania.netproxy.shared.DI.DIUtils;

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
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RefreshAction;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

public class RefreshHandler extends AbstractHandler
{
    /**
     * Built once by initRefreshAction and shared by every instance of this handler; its shell
     * provider keeps the event from that first call.
     */
    private static RefreshAction refreshAction = null;
    /**
     * Overwritten on each execute; the job and its UI runnable read it later, so they see the most
     * recent event.
     */
    private static ExecutionEvent event;

    /**
     * Filled by the constructor's injection and used only by the Project Explorer refresh after
     * the operation ends.
     */
    @Inject
    private INetIcProjectManager  projectManager;

    public RefreshHandler()
    {
        // Injection uses whatever context DIUtils reports as active when the handler is created.
        IEclipseContext context = DIUtils.getActiveContext();
        ContextInjectionFactory.inject(this, context);
    }

    @Override
    public Object execute(ExecutionEvent ev) throws ExecutionException
    {
        // Stored first so that the static event matches this call by the time the action's job
        // reads it.
        event = ev;

        // A pending reload takes priority: the project is reset and no refresh runs in this call.
        if (NetIcSolutionTemplatePlugin.getDefault().getReloadProjectUtil().getNeedReload())
        {
            NetIcSolutionTemplatePlugin.getDefault().getReloadProjectUtil().resetProject();
            return null;
        }
        
        if (RefreshHandler.refreshAction == null)
        {
            initRefreshAction(ev);
        }
        // The action refreshes the resources of the selection it was last given, so the selection
        // is handed over before each run.
        RefreshHandler.refreshAction.selectionChanged((IStructuredSelection)HandlerUtil.getCurrentSelection(event));
        RefreshHandler.refreshAction.run();
        
        return null;
    }
    
	/**
	 * Overwrites the default RefreshAction and initializes its properties.
	 * (The single refresh operations as well as his direct refresh on UI is here)
	 * @param ev {@link ExecutionEvent}
	 */
    private void initRefreshAction(ExecutionEvent ev)
    {
        IShellProvider sp = new IShellProvider() 
        {
            @Override
            public Shell getShell()
            {
                return (HandlerUtil.getActiveShell(ev));
            }
        };
        
        refreshAction = new RefreshAction(sp) 
        {
            @Override
            public void run()
            {
                // One-element array so the operation can record a failure status; the job returns
                // it at the end, and it stays OK when nothing is recorded.
                IStatus[] errorStatus = { Status.OK_STATUS };
                final WorkspaceModifyOperation op = (WorkspaceModifyOperation)createOperation(errorStatus);

                WorkspaceJob job = new WorkspaceJob("refresh") // $NON-NLS-1$
                {
                    @Override
                    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException 
                    {
                        try 
                        {
                            op.run(monitor);
                            // The UI refresh is posted only while an active, undisposed shell
                            // exists, since its display is needed for asyncExec.
                            if (HandlerUtil.getActiveShell(RefreshHandler.event) != null &&
                                !HandlerUtil.getActiveShell(RefreshHandler.event).isDisposed())
                            {
                                // asyncExec moves the viewer refresh onto the UI thread, because
                                // SWT widgets may only be touched there.
                                HandlerUtil.getActiveShell(RefreshHandler.event).getDisplay().asyncExec(new Runnable() 
                                {
                                    @Override
                                    public void run() 
                                    {
                                        ProjectExplorer projectExplorer = getProjectExplorer(RefreshHandler.event);
                                        if (projectExplorer != null)
                                        {
                                            // Only the subtree of the injected project's workspace
                                            // project is refreshed, not the whole tree.
                                            projectExplorer.getCommonViewer().refresh(projectManager.getProject().getWorkspaceProject());
                                        }
                                    }
                                });
                            }
                        }
                        catch (InvocationTargetException e)
                        {
                            // The operation's real cause is unwrapped from the
                            // InvocationTargetException and carried in the CoreException, so the
                            // job reports it as an error status.
                            final String msg = String.format("Exception in %s. run: %s", this.getClass().getName(), e.getTargetException());
                            throw new CoreException(new Status(IStatus.ERROR, "com.zalsania.netic.solutiontemplate", IStatus.ERROR, msg,
                                                               e.getTargetException()));
                        }
                        catch (InterruptedException e)
                        {
                            // An interrupted operation ends the job as cancelled instead of
                            // failed.
                            return (Status.CANCEL_STATUS);
                        }

                        return (errorStatus[0]);
                        
                    }
                };

                // With the operation's scheduling rule, the job cannot run alongside other jobs
                // holding conflicting rules.
                ISchedulingRule rule = op.getRule();
                if (rule != null)
                {
                    job.setRule(rule);
                }

                // Marks the job as user-initiated so its progress is shown to the user.
                job.setUser(true);
                job.schedule(); // this launches the job
            }
            
        };
        
        // Binds the action to the workbench's standard refresh command id.
        RefreshHandler.refreshAction.setActionDefinitionId(IWorkbenchCommandConstants.FILE_REFRESH);
    }
    
    /**
     * Returns the {@link ProjectExplorer}
     * @param event {@link ExecutionEvent}
     * @return {@link ProjectExplorer}, or <code>null</code> if there is no active page
     */
    private ProjectExplorer getProjectExplorer(ExecutionEvent event) 
    {
        IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
        ProjectExplorer projectExplorer = null;

        // findView yields null when the view is not open in the page, so callers must check the
        // result.
        IWorkbenchPage activePage = window.getActivePage();
        if (activePage != null) 
        {
            projectExplorer = (ProjectExplorer)activePage.findView(ProjectExplorer.VIEW_ID);
        }

        return projectExplorer;
    }
    
}
