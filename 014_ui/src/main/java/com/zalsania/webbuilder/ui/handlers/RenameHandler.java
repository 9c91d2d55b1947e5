/*
 * Renames the selected project tree element, whether a folder or a file, to a name typed into an
 * input dialog. The dialog's title, message and label depend on the resource type. A
 * RenameValidator built on the resource's parent folder checks each typed name. On OK the new name
 * goes to the core persistence manager, and a CoreException from the rename is logged rather than
 * shown to the user.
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

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class RenameHandler {

	/**
	 * The active selection and active shell are injected by name from the e4 context, and the
	 * project manager is injected by type.
	 */
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection,
			@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, IWebBuilderProjectManager webBuilderProjectManager)
					throws InvocationTargetException, InterruptedException {

		// Check if there is a manager and a selected element.
		if (webBuilderProjectManager == null || !(selection.getFirstElement() instanceof IProjectTreeElement)) {
			return; // Nothing to do without a manager and a selected tree element.
		}

		IProjectTreeElement selectedElement = (IProjectTreeElement) selection.getFirstElement();
		// The parent is cast to IFolder and handed to the validator, so that typed names can be
		// compared with the names already in that folder.
		IFolder parent = (IFolder) selectedElement.getResource().getParent();
		ZalsaniaInputDialog inputDialog = null;
		// Folders and files get different dialog texts. Both start with the current name already
		// filled in, and both use the same kind of validator.
		if (selectedElement.getResource() instanceof IFolder) {
			inputDialog = new ZalsaniaInputDialog(shell, WebBuilderMessages.RENAME_DIALOG_TITLE,
					WebBuilderMessages.RENAME_DIALOG_MSG, selectedElement.getResource().getName(),
					WebBuilderMessages.NEW_FOLDER_DIALOG_NAME,
					new RenameValidator(parent));
		} else if (selectedElement.getResource() instanceof IFile) {
			inputDialog = new ZalsaniaInputDialog(shell, WebBuilderMessages.RENAME_FILE_DIALOG_TITLE,
					WebBuilderMessages.RENAME_FILE_DIALOG_MSG, selectedElement.getResource().getName(),
					WebBuilderMessages.RENAME_FILE_DIALOG_NAME,
					new RenameValidator(parent));
		}

		// Stop when the user cancels the dialog.
		if (inputDialog != null && inputDialog.open() != Window.OK) {
			return;
		}

		// The persistence manager is fetched from the WebBuilderCore default instance rather than
		// injected. It receives the element together with the name accepted by the dialog.
		IPersistenceManager persistenceManager = WebBuilderCore.getDefault().getPersistenceManager();
		try {
			persistenceManager.rename(selectedElement, inputDialog.getValue());
		} catch (CoreException e) {
			// The localized RENAME_ERROR text is used as the format string, behind a fixed tag.
			// Its two arguments are the requested new name and the exception message.
			Logger.getLogger(getClass().getName()).log(Level.SEVERE,
					String.format("[Web Builder] " + WebBuilderMessages.RENAME_ERROR, //$NON-NLS-1$
					inputDialog.getValue(), e.getMessage()), true);
		}
	}

}
