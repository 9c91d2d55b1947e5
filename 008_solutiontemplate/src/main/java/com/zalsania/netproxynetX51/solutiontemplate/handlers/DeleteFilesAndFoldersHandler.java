/*
 * Deletes the first selected workspace resource after the user confirms in an OK/Cancel question
 * box whose title and text are localized messages. The deletion runs as a workspace runnable, so
 * its resource changes are reported together. Failures are logged at SEVERE and are not passed on
 * to the command framework, so execute always returns null.
 */
package com.zalsania.netproxynetX51.solutiontemplate.handlers;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxynetX51.solutiontemplate.localization.LocalizationUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler to delete files/folders.
 *
 */
public class DeleteFilesAndFoldersHandler extends AbstractHandler {

	/** Messages for the dialog box. */
	private static class DeleteFilesAndFoldersMessages extends NLS {

		static {
			// Fills TITLE and MESSAGE from the localization bundle when the class is first loaded,
			// before execute reads them.
			LocalizationUtil.initializeMessages(DeleteFilesAndFoldersMessages.class);
		}

		// NOSONAR - localized variables (dynamically set in static class initializer)
		public static String TITLE;
		/**
		 * Used as a String.format pattern whose one argument is the name of the selected resource.
		 */
		public static String MESSAGE;
		// NOSONAR - end localized variables
	}

	/**
	 * Ctor.
	 */
	public DeleteFilesAndFoldersHandler() {
		super();
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Get selected element
		IStructuredSelection sel = null;
		if (HandlerUtil.getCurrentSelection(event) instanceof IStructuredSelection) {
			sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		}
		if (sel == null) {
			return null;
		}

		// Get file/folder from selected element
		Object obj = sel.getFirstElement();
		// Any IResource passes, including a project, unlike the copy handler, which only takes
		// files and folders.
		if (!(obj instanceof IResource)) {
			return null;
		}

		// Show dialog box
		MessageBox messageBox = new MessageBox(HandlerUtil.getActiveShell(event), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
		messageBox.setText(DeleteFilesAndFoldersMessages.TITLE);
		messageBox.setMessage(String.format(DeleteFilesAndFoldersMessages.MESSAGE, ((IResource) obj).getName()));
		// Pressing Cancel or closing the box returns without deleting anything.
		if (messageBox.open() != SWT.OK) {
			return null;
		}

		// Delete selected object
		try {
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {

				@Override
				public void run(IProgressMonitor monitor) throws CoreException {

					IResource resForDelete = (IResource) obj;
					// The exists check turns the run into a no-op if the resource is already gone
					// by the time the runnable executes.
					if (resForDelete.exists()) {
						try {
							// The first argument, true, forces the delete even when the resource
							// is out of sync with the file system.
							resForDelete.delete(true, monitor);
						} catch (CoreException e) {
							Logger.getLogger(this.getClass().getName()).log(
									Level.SEVERE,
									String.format("Failed to delete \"%s\".",
											resForDelete.getLocationURI().getPath().toString()), true);
							// Rethrowing ends the workspace run with this CoreException, which the
							// outer catch logs a second time, with its stack trace.
							throw e;
						}
					}
				}

			}, new NullProgressMonitor());

		} catch (CoreException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}

}
