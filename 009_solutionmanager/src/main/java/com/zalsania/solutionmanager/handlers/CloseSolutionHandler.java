/*
 * Closes the current solution by deleting its project through the project manager and then showing
 * the intro page. Listeners are told to ignore changes first. The deletion runs as one workspace
 * operation on the root rule, so resource change notifications wait until it ends. A CoreException
 * is logged, and the command returns null either way.
 */
package com.zalsania.solutionmanager.handlers;

import com.zalsania.solutionmanager.SolutionManagerPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;

public class CloseSolutionHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Fired before the workspace run so listeners can skip the resource changes it produces.
		SolutionManagerPlugin.getDefault().getProjectManager().firePropertyChange("ignoreChanges", false, true);
		try {
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
				
				@Override
				public void run(IProgressMonitor monitor) throws CoreException {
					SolutionManagerPlugin.getDefault().getProjectManager().deleteCurrentProject();
					IIntroManager introManager = PlatformUI.getWorkbench().getIntroManager();
					// A null window means the currently active window, and false shows the full
					// intro rather than standby.
					introManager.showIntro(null, false);
				}
			}, ResourcesPlugin.getWorkspace().getRoot(), IWorkspace.AVOID_UPDATE, null);
		} catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
		
		return null;
	}

}
