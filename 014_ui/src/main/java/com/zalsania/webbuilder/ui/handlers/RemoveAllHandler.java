/*
 * Removes every direct child of the selected project tree element from the current project, once
 * the user confirms in a question dialog. The Eclipse e4 context injects the selection, the shell
 * and the project manager into execute. The selected element itself is kept, and each child is
 * passed to the project's resources manager.
 */
package com.zalsania.webbuilder.ui.handlers;

import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.ui.localization.WebBuilderMessages;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class RemoveAllHandler {

	/**
	 * Runs when the command fires. It returns early, before any dialog, when no project manager is
	 * injected or when the first selected item is not a tree element.
	 */
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection,
			@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, IWebBuilderProjectManager webBuilderProjectManager)
					throws InvocationTargetException, InterruptedException {

		// Check if there is a manager and a selected element.
		if (webBuilderProjectManager == null || !(selection.getFirstElement() instanceof IProjectTreeElement)) {
			return; // Nothing to do without a manager and a selected tree element.
		}

		// openQuestion blocks until the user answers. A No, or closing the dialog, returns false
		// and leaves the tree untouched.
		if (!MessageDialog.openQuestion(shell, WebBuilderMessages.REMOVEALL_DIALOG_TITLE,
				WebBuilderMessages.REMOVEALL_DIALOG_MSG)) {
			return;
		}

		IProjectTreeElement selectedElement = (IProjectTreeElement) selection.getFirstElement();

		// Each child is removed with its own call. An element with no children makes this loop do
		// nothing after the confirmation.
		for (IProjectTreeElement child : selectedElement.getChildren()) {
			webBuilderProjectManager.getProject().getResourcesManager().removeResource(child);
		}
	}

}
