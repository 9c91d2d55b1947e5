/*
 * Starts the simple-mode simulation. If none is active yet, the current solution is built in a
 * cancelable progress dialog, and a thrown exception, a non-OK status or a failed last build shows
 * an error and aborts. A configuration must then be confirmed in a dialog, where cancel aborts
 * too. With a simulation already active these steps are skipped and only the simple start is
 * requested.
 */
package com.zalsania.netic.solutiontemplate.handlers;

import com.zalsania.netic.solutiontemplate.neticsimulation.BuildRunningOperation;
import com.zalsania.netic.solutiontemplate.neticsimulation.NetIcSimulationMessages;
import com.zalsania.netic.solutiontemplate.neticsimulation.SelectConfigurationDialog;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.handlers.HandlerUtil;

public class NetICSimulationSimpleModeOpenCommandHandler extends AbstractHandler implements IHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		if (!NetICSimulationManager.getManager().isActive()) {

			ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();

			IProject iProject = solution.getWorkspaceProject();

			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(null);
			BuildRunningOperation runing = new BuildRunningOperation(iProject);

			try {
				// The build forks off the UI thread and can be cancelled; whatever exception the
				// run throws is treated as a failed build.
				progressDialog.run(true, true, runing);
			} catch (InvocationTargetException | InterruptedException e) {
				buildFailed();
				return null;
			}

			// The operation may finish with an OK status while the solution still records a failed
			// build, so both are checked.
			if (!runing.getStatus().isOK() || !solution.isLastBuildOK()) {
				buildFailed();
				return null;
			}

			SelectConfigurationDialog selectConfigurationDialog = new SelectConfigurationDialog(HandlerUtil.getActiveShell(event), solution);
			if(selectConfigurationDialog.open() != Dialog.OK) {
				return null;
			}		
		}

		NetICSimulationManager.getManager().startSimpleSimulation();

		return null;
	}

	/**
	 * Reports the failed build with a localized error box on the current display's active shell.
	 */
	private void buildFailed() {

		MessageBox errorMessage = new MessageBox(Display.getCurrent().getActiveShell(), SWT.ICON_ERROR);
		errorMessage.setMessage(NetIcSimulationMessages.NETIC_SIMULATION_SOLUTIN_FAILED_BUILD);
		errorMessage.open();
	}
}
