/*
 * Opens the download wizard for the current structured selection while holding a lock file in the
 * preferences folder. The factory-restore handler takes the same lock, so neither dialog opens
 * while the other holds it; instead a localized warning appears. A selection that is not
 * structured does nothing.
 */
package com.zalsania.netic.solutiontemplate.handlers;

import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;
import com.zalsania.netic.solutiontemplate.wizards.download.DownloadWizard;
import com.zalsania.netproxy.shared.utils.FileLocker;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class DownloadHandler extends AbstractHandler {

	/**
	 * Warning texts, filled through LocalizationUtil by the static initializer.
	 */
	private static class DownloadHandlerMessages extends NLS {
		private DownloadHandlerMessages() {
		}

		public static String TITLE;

		public static String MESSAGE;

		static {
			LocalizationUtil.initializeMessages(DownloadHandlerMessages.class);
		}
	}
	
	/**
	 * In the folder of the saved preferences: the "preferences.home" setting, as the application
	 * reads it, else the one under USERPROFILE. FatoryRestoreHandler uses the same path.
	 */
	public static final String LOCK_FILE_PATH = (System.getProperty("preferences.home") != null ? System.getProperty("preferences.home") : System.getenv("USERPROFILE") + File.separator + "AppData" + File.separator + "Local" + File.separator + "Zalsania GmbH" + File.separator + "netX Studio netIC" + File.separator + "preferences") + File.separator + "download.lock";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);

		if (!(HandlerUtil.getCurrentSelection(event) instanceof IStructuredSelection)) {
			return null;
		}
		IStructuredSelection sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);

		// The finally block releases the locker whether lock() succeeded or not. A wizard dialog
		// blocks in open(), so the lock stays held for as long as the wizard is showing.
		FileLocker locker = new FileLocker(LOCK_FILE_PATH);
		try {
			if(locker.lock()) {
				DownloadWizard wiz = new DownloadWizard();
				wiz.init(window.getWorkbench(),
						sel != null && sel instanceof IStructuredSelection ? sel : (IStructuredSelection) StructuredSelection.EMPTY);
				// Lets wizard pages run long operations with a progress monitor shown inside the
				// dialog.
				wiz.setNeedsProgressMonitor(true);
				WizardDialog wd = new WizardDialog(HandlerUtil.getActiveShell(event), wiz);
				wd.setHelpAvailable(false);
				wd.open();
			}
			else {
				MessageDialog.openWarning(HandlerUtil.getActiveShell(event), DownloadHandlerMessages.TITLE, DownloadHandlerMessages.MESSAGE);
			}
		}		
		finally {
			locker.release();
		}
		

		return null;

	}

}
