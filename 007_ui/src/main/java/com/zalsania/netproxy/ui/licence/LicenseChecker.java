/*
 * Restricts projects while the licence service reports bit value 1. A project with more than one
 * model variant or device model is closed by a workspace job, and an information dialog is shown.
 * The check runs once at construction against the current project. It runs again, through a
 * listener on the project manager's "project" property, whenever that property changes. If the
 * startup project passes, a longer notice appears instead, unless the user ticked the do-not-show
 * box stored in preferences. dispose must be called to unregister the listener.
 */
package com.zalsania.netproxy.ui.licence;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.licensing.ILicenseService;
import com.zalsania.netproxy.shared.utils.ZalsaniaHyperlinkDialog;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.solutionmanager.SolutionManagerPlugin;

import java.beans.PropertyChangeListener;

import javax.inject.Inject;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class LicenseChecker extends DisposableItem{

	private INetProxyProjectManager projectManager;
	
	private ILicenseService licenseService;

	@Inject
	public LicenseChecker(INetProxyProjectManager projectManager, ILicenseService licenseService) {
		this.projectManager = projectManager;
		this.licenseService = licenseService;
		// The listener field is already set here, because field initializers run before the
		// constructor body even though the field is declared below.
		this.projectManager.addPropertyChangeListener("project", listener);
		// bit 1 of the licence marks the basic licence
		if ((licenseService.getLicense() & 1) > 0)
		{
			if (isEngeneeringProject(projectManager.getProject()))
			{					
				closeTheSolution();			
				showEngineeringProjectMessage();
			}
			else
				showInitialMessage();
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		projectManager.removePropertyChangeListener("project", listener);
	}
	
	/**
	 * Ignores project changes while the licence bit is clear, so without that bit no project is
	 * ever closed by this class.
	 */
	private PropertyChangeListener listener = evt -> { 
		
		if ((licenseService.getLicense() & 1) == 0)
			return;
		
		// A null new value is dropped inside projectChanged before any check runs.
		projectChanged((INetProxyProject)evt.getNewValue()); // check the new project if it is set
	};
	private void projectChanged(INetProxyProject project) {
		
		if (project == null)
			return;

		if (isEngeneeringProject(project))
		{					
			closeTheSolution();
			showEngineeringProjectMessage();
		}
	}
	
	private boolean isInitialMessageToBeShown (){
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.zalsania.netproxy.ui");		
		// Reads the flag the dialog's checkbox stores under KEY; it defaults to false, so the
		// notice keeps appearing until the user opts out.
		return !prefs.getBoolean(LicenseCheckerMessageDialog.KEY, false);			
	}
	
	private boolean isEngeneeringProject (INetProxyProject project)
	{
		if (project == null)
			return false;
		
		// Example: two model variants and one device model gives true; exactly one of each gives
		// false.
		if (project.getAppModel().getModelVariants().length > 1 || project.getDeviceModelManager().getDeviceModels().length > 1)
			return true;
		return false;
	}
	
	private void showEngineeringProjectMessage()
	{
		UIJob job = new UIJob(UiMessages.LICENCE_CHECKER_DLG_TITLE) {
		      @Override    public IStatus runInUIThread(IProgressMonitor monitor) {  
		    	  System.err.println(PlatformUI.getWorkbench().getActiveWorkbenchWindow());      
		    	  ZalsaniaHyperlinkDialog dlg = new ZalsaniaHyperlinkDialog (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), UiMessages.LICENCE_CHECKER_DLG_TITLE, null, 
		    			  UiMessages.LICENCE_CHECKER_DLG_MESSAGE, MessageDialog.INFORMATION, new String[]{IDialogConstants.OK_LABEL}, 0);
				   dlg.open();		      
		         return Status.OK_STATUS;   }};   	
		         // Uses the same workspace-root rule as the closing job, so this dialog cannot run
		         // while that job holds the rule.
		         job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		         job.schedule();	          
	}
	
	private void showInitialMessage ()
	{
		if (!isInitialMessageToBeShown())
			return;
		
		UIJob job = new UIJob(UiMessages.LICENCE_CHECKER_DLG_TITLE) { 			
		      @Override    public IStatus runInUIThread(IProgressMonitor monitor) {          
		    	  LicenseCheckerMessageDialog dlg = new LicenseCheckerMessageDialog (Display.getCurrent().getActiveShell(), UiMessages.LICENCE_CHECKER_DLG_TITLE, null, 
		    			  UiMessages.LICENCE_CHECKER_DLG_MESSAGE_LONG, MessageDialog.INFORMATION, new String[]{IDialogConstants.OK_LABEL}, 0);
				   dlg.open();		      
		         return Status.OK_STATUS;   }};		              
		       
		        // Scheduled without a scheduling rule, so unlike the engineering message it does
		        // not wait for workspace jobs.
		        job.schedule();	          
	}
	
	private void closeTheSolution()
	{
		WorkspaceJob closingJob = new WorkspaceJob("Closing solution")
		{
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
				
				// Uses the plugin singleton's project manager rather than the injected one.
				SolutionManagerPlugin.getDefault().getProjectManager().deleteCurrentProject();
					
				return Status.OK_STATUS; }};
		
		// A system job is hidden from the progress views; the workspace-root rule keeps it from
		// overlapping other jobs that lock the workspace.
		closingJob.setSystem(true);	 			
	    closingJob.setRule(ResourcesPlugin.getWorkspace().getRoot());
	    closingJob.schedule();
		
	}

	
}
