/*
 * Creates a new folder under the selected project tree element. The name comes from an input
 * dialog that checks it with a RenameValidator built for the destination folder. Creation goes
 * through the persistence manager, and a failure is logged with the requested name.
 */
package com.zalsania.webbuilder.ui.handlers;

import com.zalsania.netproxy.shared.utils.ZalsaniaInputDialog;
import com.zalsania.webbuilder.core.WebBuilderCore;
import com.zalsania.webbuilder.core.persistence.IPersistenceManager;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.ui.handlers.validators.RenameValidator;
import com.zalsania.webbuilder.ui.localization.WebBuilderMessages;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Named;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler of new folder in project builder.
 * 
 */
public class NewFolderHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION)
	IStructuredSelection selection, @Named(IServiceConstants.ACTIVE_SHELL)
	Shell shell, IWebBuilderProjectManager manager) throws InvocationTargetException, InterruptedException {

		if (manager == null) {
			return;
		}
		// An empty selection gives null here and ends the handler.
		if (!(selection.getFirstElement() instanceof IProjectTreeElement)) {
			return;
		}
		final IProjectTreeElement selectedElement = (IProjectTreeElement) selection.getFirstElement();
		// The selected element's resource is cast to a folder, so this handler expects a folder
		// element to be selected.
		final IFolder destFolder = (IFolder) selectedElement.getResource();

		ZalsaniaInputDialog dialog = new ZalsaniaInputDialog(shell,
				WebBuilderMessages.NEW_FOLDER_INIT_VALUE,
				WebBuilderMessages.NEW_FOLDER_DIALOG_MSG, null,
				WebBuilderMessages.NEW_FOLDER_DIALOG_NAME,
				new RenameValidator(destFolder));
		// Cancelling the dialog, or any result other than OK, ends without creating anything.
		if (dialog.open() != Window.OK) {
			return;
		}

		IPersistenceManager persistenceManager = WebBuilderCore.getDefault()
				.getPersistenceManager();
		try {
			// getValue returns the name entered when the dialog was closed with OK.
			persistenceManager.addNewFolder(selectedElement, dialog.getValue());
		} catch (CoreException e) {
			// The log message carries both the requested name and the exception text.
			Logger.getLogger(getClass().getName()).log(
					Level.SEVERE,
					String.format("[Web Builder] " + WebBuilderMessages.NEW_FOLDER_ERROR,
							dialog.getValue(), e.getMessage()), true);
		}
	}
}
