/*
 * Lets the user pick a solution or project file in a native open dialog, loads it as the solution
 * through the project manager and then closes the intro page. Cancelling the dialog returns with
 * no effect; otherwise listeners are told to ignore changes before loading. A CoreException from
 * loading is shown in an error dialog and logged, and in that case the intro stays open.
 */
package com.zalsania.solutionmanager.handlers;

import com.zalsania.common.util.dialogFactory.NativeDialogFactory;
import com.zalsania.solutionmanager.SolutionManagerPlugin;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;

public class OpenSolutionHandler extends AbstractHandler {

	@SuppressWarnings("deprecation")
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String filePath =  NativeDialogFactory.fileSelectionDialog(HandlerUtil.getActiveShell(event),
				"Open", SWT.OPEN, new String[] {"*.solproject;.project"}, new String[] {"netX Studio solution/Eclipse project"});
		if(filePath == null) {
			return null;
		}
		// Fired only once a file was chosen, so cancelling the dialog leaves listeners
		// undisturbed.
		SolutionManagerPlugin.getDefault().getProjectManager().firePropertyChange("ignoreChanges", false, true);
		File file = new File(filePath);
		try {
			SolutionManagerPlugin.getDefault().getProjectManager().loadSolution(file);
			IIntroManager introManager = PlatformUI.getWorkbench().getIntroManager();
			IIntroPart intro = introManager.getIntro();
			// Reached only when loading succeeded, because an exception skips straight to the
			// error dialog.
			introManager.closeIntro(intro);
		} catch (CoreException e) {
			MessageDialog.openError(HandlerUtil.getActiveShell(event), "Error loading solution", e.getMessage());
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
		
		return null;
	}

}
