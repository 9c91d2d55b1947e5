/*
 * Copies files chosen in a native multi-selection dialog into the folder of the selected project
 * tree element through the persistence manager. A temporary persistence listener asks the user
 * about each target file that already exists and stores the answer as overwrite flags on the
 * persistence manager. The listener is registered only while addFiles runs.
 */
package com.zalsania.webbuilder.ui.handlers;

import com.zalsania.common.util.dialogFactory.NativeDialogFactory;
import com.zalsania.webbuilder.core.WebBuilderCore;
import com.zalsania.webbuilder.core.persistence.IPersistenceListener;
import com.zalsania.webbuilder.core.persistence.IPersistenceManager;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.ui.localization.WebBuilderMessages;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Named;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler of a project. Adding files.
 * 
 */
public class AddFilesHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION)
	IStructuredSelection selection, @Named(IServiceConstants.ACTIVE_SHELL)
	Shell shell, IWebBuilderProjectManager manager) throws InvocationTargetException, InterruptedException {
		if (manager == null) {
			return;
		}
		// An empty selection gives a null first element, which fails this check and ends the
		// handler.
		if (!(selection.getFirstElement() instanceof IProjectTreeElement)) {
			return;
		}
		IProjectTreeElement selectedElement = (IProjectTreeElement) selection.getFirstElement();
		// Nothing is added when the element's resource no longer exists in the workspace.
		if (!selectedElement.getResource().exists()) {
			return;
		}

		String[] files = NativeDialogFactory.fileMultiSelectionDialog(
				Display.getDefault().getActiveShell(),
				"Open", //$NON-NLS-1$
				SWT.OPEN | SWT.MULTI,
				new String[] { "*.*", "*.htm" }, null); //$NON-NLS-1$ //$NON-NLS-2$

		// Ends without changes when the dialog returns no files.
		if (files == null || files.length == 0) {
			return;
		}

		// The selected element's resource must be a folder, since the chosen files are copied into
		// it.
		IFolder folder = (IFolder) selectedElement.getResource();

		// dynamical overwriting handling
		final IPersistenceListener listener = new IPersistenceListener() {

			@Override
			public void fileExist(final IFile newFile) {
				// syncExec blocks the caller until the user has answered, so the flags are set
				// before the persistence manager goes on; called from the UI thread, the runnable
				// runs directly.
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {
						IPersistenceManager persistenceManager = WebBuilderCore
								.getDefault().getPersistenceManager();
						MessageDialog dialog = new MessageDialog(
								shell,
								WebBuilderMessages.OVERWRITE_DIALOG_TITLE,
								null,
								String.format(
										WebBuilderMessages.OVERWRITE_DIALOG_MESSAGE,
										newFile.getName()),
										MessageDialog.NONE, new String[] {
										IDialogConstants.YES_LABEL,
										IDialogConstants.YES_TO_ALL_LABEL,
										IDialogConstants.NO_LABEL,
										IDialogConstants.NO_TO_ALL_LABEL }, 0);
						int result = dialog.open();
						// Indexes follow the label array: 0 (Yes) sets overwrite, 1 (Yes to All)
						// also turns off askForOverwrite, 2 (No) clears overwrite, and 3 (No to
						// All) clears it and turns off askForOverwrite. Any other result, such as
						// closing the dialog, matches no case and leaves both flags unchanged.
						switch (result) {
						case 0:
							persistenceManager.setOverwrite(true);
							break;
						case 1:
							persistenceManager.setOverwrite(true);
							persistenceManager.setAskForOverwrite(false);
							break;
						case 2:
							persistenceManager.setOverwrite(false);
							break;
						case 3:
							persistenceManager.setOverwrite(false);
							persistenceManager.setAskForOverwrite(false);
							break;
						}
					}
				});
			}
		};
		// End part dynamical overwriting

		IPersistenceManager persistenceManager = WebBuilderCore.getDefault().getPersistenceManager();

		persistenceManager.addPersistenceListener(listener);

		try {
			persistenceManager.addFiles(folder, files, selectedElement);
		} catch (FileNotFoundException | CoreException e) {
			// Failures are logged and not rethrown.
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
					String.format("[Web Builder] " + WebBuilderMessages.ADD_FILES_ERROR, e.getMessage()), true);
		} finally {
			// Removed in finally, so the listener does not stay registered after an exception or
			// into later operations.
			persistenceManager.removePersistenceListener(listener);
		}
	}
}
