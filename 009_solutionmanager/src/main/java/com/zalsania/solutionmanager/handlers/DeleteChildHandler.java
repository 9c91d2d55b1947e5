/*
 * Removes the selected child project from the solution that contains it, after checking that the
 * solution allows this and asking the user to confirm. When the child's location is a prefix of
 * the solution project's location, a plain confirm dialog is used and the child's contents are
 * kept. Otherwise a toggle dialog lets the user choose whether contents on disk are deleted.
 * Removal, project deletion and solution save run in that order inside one workspace operation on
 * the root rule, and any CoreException is logged.
 */
package com.zalsania.solutionmanager.handlers;

import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.localization.LocalizationUtil;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteChildHandler extends AbstractHandler {

	/**
	 * The static initializer fills these fields with localized texts the first time the class is
	 * used.
	 */
	static class DeleteChildHandlerMessages extends NLS {

		public static String DELETE_DIALOG_TITLE;
		public static String DELETE_DIALOG_MESSAGE;
		public static String DELETE_DIALOG_TOGGLE_TEXT;

		public static String DELETE_NOT_POSSIBLE_TITLE;
		public static String DELETE_NOT_POSSIBLE_MESSAGE;

		static {
			LocalizationUtil.initializeMessages(DeleteChildHandlerMessages.class);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		// The cast expects a project as the first selected element.
		IProject project = (IProject) selection.getFirstElement();
		ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager()
				.getSolutionOfProject(project);
		if (!solution.isChildProjectDeletable(project)) {
			MessageDialog.openInformation(HandlerUtil.getActiveShell(event),
					DeleteChildHandlerMessages.DELETE_NOT_POSSIBLE_TITLE,
					DeleteChildHandlerMessages.DELETE_NOT_POSSIBLE_MESSAGE);
			return null;
		}
		boolean delContent;
		IPath childPath = project.getLocation().makeAbsolute();
		IPath solutionPath = solution.getWorkspaceProject().getLocation().makeAbsolute();
		// A child at /ws/app holding a solution at /ws/app/sol takes this branch, where deleting
		// the child's contents would also remove the solution's folder.
		if (childPath.isPrefixOf(solutionPath)) {
			if (!MessageDialog.openConfirm(HandlerUtil.getActiveShell(event),
					DeleteChildHandlerMessages.DELETE_DIALOG_TITLE,
					String.format(DeleteChildHandlerMessages.DELETE_DIALOG_MESSAGE,
							solution.getWorkspaceProject().getName()))) {
				return null;
			}
			delContent = false;
		} else {
			MessageDialogWithToggle dialog = MessageDialogWithToggle.openOkCancelConfirm(
					HandlerUtil.getActiveShell(event), DeleteChildHandlerMessages.DELETE_DIALOG_TITLE,
					String.format(DeleteChildHandlerMessages.DELETE_DIALOG_MESSAGE,
							solution.getWorkspaceProject().getName()),
					DeleteChildHandlerMessages.DELETE_DIALOG_TOGGLE_TEXT, false, null, null);
			// Cancelling or closing the dialog returns with nothing changed.
			if (dialog.getReturnCode() != IDialogConstants.OK_ID) {
				return null;
			}
			delContent = dialog.getToggleState();
		}
		// Copied into a final local so the anonymous runnable can capture it.
		final boolean deleteContent = delContent;

		try {
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
				@Override
				public void run(IProgressMonitor monitor) throws CoreException {
					// The child is removed from the solution before the project is deleted, and
					// the solution is saved last so the saved file no longer lists it.
					solution.removeFromSolution(project);
					// The second argument false means the delete is not forced.
					project.delete(deleteContent, false, null);
					solution.save();
				}
			}, ResourcesPlugin.getWorkspace().getRoot(), IWorkspace.AVOID_UPDATE, null);
		} catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}

		return null;
	}

}
