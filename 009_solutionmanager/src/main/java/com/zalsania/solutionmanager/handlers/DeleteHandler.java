/*
 * Deletes the selected solution project together with every project in the solution, after one
 * confirmation dialog whose toggle decides whether contents on disk are deleted too. Listeners are
 * told to ignore changes, and then everything runs inside one workspace operation on the root
 * rule. Children whose location is a prefix of the selected project's location are set aside and
 * deleted only after the selected project. All other children are deleted first, each in a nested
 * workspace run under that child's delete rule. A CoreException stops the remaining deletions and
 * is logged.
 */
package com.zalsania.solutionmanager.handlers;

import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.localization.LocalizationUtil;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteHandler extends AbstractHandler {
	static class DeleteHandlerMessages extends NLS {
		public static String DELETE_DIALOG_TITLE;
		public static String DELETE_DIALOG_MESSAGE;
		public static String DELETE_DIALOG_TOGGLE_TEXT;

		static {
			LocalizationUtil.initializeMessages(DeleteHandlerMessages.class);
		}
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		final IProject project = (IProject) selection.getFirstElement();
		final ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IResourceRuleFactory ruleFactory = workspace.getRuleFactory();
		MessageDialogWithToggle dialog = MessageDialogWithToggle.openOkCancelConfirm(HandlerUtil.getActiveShell(event),
				DeleteHandlerMessages.DELETE_DIALOG_TITLE,
				String.format(DeleteHandlerMessages.DELETE_DIALOG_MESSAGE, solution.getWorkspaceProject().getName()),
				DeleteHandlerMessages.DELETE_DIALOG_TOGGLE_TEXT, false, null, null);

		// Cancelling or closing the dialog returns before any listener is notified or any project
		// is touched.
		if (dialog.getReturnCode() != IDialogConstants.OK_ID) {
			return null;
		}

		// Fired only after the user confirms, so cancelling leaves listeners undisturbed.
		SolutionManagerPlugin.getDefault().getProjectManager().firePropertyChange("ignoreChanges", false, true);
		final boolean deleteContent = dialog.getToggleState();
		// Filled during the first loop and read only after the selected project has been deleted.
		final List<IProject> deleteAfterSolution = new ArrayList<>();
		// Location of the selected project, compared against each child's location in the loop.
		final IPath solutionPath = project.getLocation().makeAbsolute();
		try {
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {

				@Override
				public void run(IProgressMonitor monitor) throws CoreException {
					for (IProject childProject : solution.getProjectsInSolution()) {
						IPath childPath = childProject.getLocation().makeAbsolute();
						// A child whose folder contains the selected project, for example a child
						// at /ws/a with the project at /ws/a/sol, waits until the project itself
						// is gone.
						if (childPath.isPrefixOf(solutionPath)) {
							deleteAfterSolution.add(childProject);
						} else {
							// Each nested run takes that child's delete rule, which is contained
							// in the root rule held by the outer run.
							ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
								@Override
								public void run(IProgressMonitor monitor) throws CoreException {
									childProject.delete(deleteContent, false, null);
								}
							}, ruleFactory.deleteRule(childProject), IWorkspace.AVOID_UPDATE, null);
						}
					}
					// Uses the same content choice as the children, and false for the second
					// argument means the delete is not forced.
					project.delete(deleteContent, false, null);
					for (IProject childProject : deleteAfterSolution) {
						ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
							@Override
							public void run(IProgressMonitor monitor) throws CoreException {
								childProject.delete(deleteContent, false, null);
							}
						}, ruleFactory.deleteRule(childProject), IWorkspace.AVOID_UPDATE, null);
					}
				}
			}, ResourcesPlugin.getWorkspace().getRoot(), IWorkspace.AVOID_UPDATE, null);
		} catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}
}
