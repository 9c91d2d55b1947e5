/*
 * Deletes the first selected workspace resource after the user confirms in an OK/Cancel question
 * box whose title and text come from localized messages. The deletion runs as a workspace
 * operation, and a failure is logged without reaching the caller, so execute returns null in every
 * case.
 */
package com.zalsania.netic.solutiontemplate.handlers;

import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;
import com.zalsania.netproxy.shared.DI.DIUtils;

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

public class DeleteFilesAndFoldersHandler extends AbstractHandler {

	/**
	 * Holds the dialog texts; its static initializer fills the public static fields through
	 * LocalizationUtil when the class is first used.
	 */
	private static class DeleteFilesAndFoldersMessages extends NLS {
		private DeleteFilesAndFoldersMessages() {
		}

		public static String TITLE;

		public static String MESSAGE;

		static {
			LocalizationUtil.initializeMessages(DeleteFilesAndFoldersMessages.class);
		}
	}

	private Logger logger = Logger.getLogger(getClass().getName());

	public DeleteFilesAndFoldersHandler() {
		super();
		// Runs field and method injection on this instance from the Eclipse context looked up for
		// this class.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IStructuredSelection sel = null;
		if (HandlerUtil.getCurrentSelection(event) instanceof IStructuredSelection) {
			sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		}
		if (sel == null)
			return null;

		Object obj = sel.getFirstElement();

		if ((!(obj instanceof IResource)))
			return null;

		MessageBox messageBox = new MessageBox(HandlerUtil.getActiveShell(event), SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
		messageBox.setText(DeleteFilesAndFoldersMessages.TITLE);
		// The resource's name is the single format argument for the localized MESSAGE pattern.
		messageBox.setMessage(String.format(DeleteFilesAndFoldersMessages.MESSAGE, ((IResource) obj).getName()));

		if (messageBox.open() != SWT.OK) {
			return null;
		}
		try {
			// Inside a workspace runnable the resource changes from the deletion are reported as
			// one batch. The exists check skips a resource that is already gone, and force=true
			// deletes it even when the workspace is out of sync with the file system.
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
				public void run(IProgressMonitor monitor) throws CoreException {
					IResource resForDelete = (IResource) obj;
					if (resForDelete.exists()) {
						try {
							resForDelete.delete(true, monitor);
						} catch (CoreException e) {
							// The path is logged and the exception rethrown, which ends the
							// runnable; the outer catch then logs its message once more and the
							// command still completes normally.
							logger.log(Level.SEVERE, String.format("Failed to delete \"%s\".", resForDelete.getLocationURI().getPath().toString()), true);
							throw e;
						}
					}
				}
			}, new NullProgressMonitor());
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}
}
