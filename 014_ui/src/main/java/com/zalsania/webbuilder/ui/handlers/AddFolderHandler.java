/*
 * Imports a folder chosen in a native folder dialog, with its contents, under the selected project
 * tree element, running the copy as a workspace job. The job registers a persistence listener that
 * asks the user about each existing target file and sets the persistence manager's overwrite flags
 * from the answer. It then calls addFolder with the job's progress monitor and removes the
 * listener afterwards.
 */
package com.zalsania.webbuilder.ui.handlers;

import com.zalsania.common.util.dialogFactory.NativeDialogFactory;
import com.zalsania.webbuilder.core.WebBuilderCore;
import com.zalsania.webbuilder.core.persistence.IPersistenceListener;
import com.zalsania.webbuilder.core.persistence.IPersistenceManager;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.ui.localization.WebBuilderMessages;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Named;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler of a project. Importing folders.
 * 
 */
public class AddFolderHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION)
	IStructuredSelection selection, @Named(IServiceConstants.ACTIVE_SHELL)
	Shell shell, IWebBuilderProjectManager manager) throws InvocationTargetException, InterruptedException {

		if (manager == null) {
			return;
		}
		// A null first element from an empty selection fails this check.
		if (!(selection.getFirstElement() instanceof IProjectTreeElement)) {
			return;
		}
		final IProjectTreeElement selectedElement = (IProjectTreeElement) selection.getFirstElement();
		if (!selectedElement.getResource().exists()) {
			return;
		}

		String dirPath = NativeDialogFactory.folderSelectionDialog(shell,
				"Browse For Folder", SWT.OPEN); //$NON-NLS-1$
		// A null result from the dialog ends the handler without scheduling anything.
		if (dirPath == null) {
			return;
		}

		// Read later by the job's run method on another thread.
		final File srcDir = new File(dirPath);

		Job job = new Job("Add Folder") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// dynamical overwriting handling
					final IPersistenceListener listener = new IPersistenceListener() {

						@Override
						public void fileExist(final IFile newFile) {
							// The job runs off the UI thread, so the question is asked on the
							// display thread with syncExec, and the job waits there until the
							// answer has been stored.
							Display.getDefault().syncExec(new Runnable() {

								@Override
								public void run() {
									IPersistenceManager persistenceManager = WebBuilderCore
											.getDefault()
											.getPersistenceManager();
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
									// Same mapping as the button labels: 0 sets overwrite, 1 sets
									// it and turns off askForOverwrite, 2 clears overwrite, and 3
									// clears it and turns off askForOverwrite. Any other result
									// leaves the flags untouched.
									switch (result) {
									case 0:
										persistenceManager
												.setOverwrite(true);
										break;
									case 1:
										persistenceManager
												.setOverwrite(true);
										persistenceManager
												.setAskForOverwrite(false);
										break;
									case 2:
										persistenceManager
												.setOverwrite(false);
										break;
									case 3:
										persistenceManager
												.setOverwrite(false);
										persistenceManager
												.setAskForOverwrite(false);
										break;
									}
								}
							});
						}
					};
					// End part dynamical overwriting

					IPersistenceManager persistenceManager = WebBuilderCore
							.getDefault().getPersistenceManager();
					persistenceManager.addPersistenceListener(listener);
					try {
						// The job's own monitor is passed down, so addFolder can report its
						// progress on it.
						persistenceManager.addFolder(srcDir, selectedElement,
								monitor);
					} catch (FileNotFoundException | CoreException e) {
						// Inside the job, getClass names the anonymous job class, so the entry is
						// logged under that logger name.
						Logger.getLogger(getClass().getName())
								.log(Level.SEVERE,
										String.format("[Web Builder] " + WebBuilderMessages.ADD_FOLDER_ERROR, srcDir.getName(),
														e.getMessage()), true);
					} finally {
						persistenceManager.removePersistenceListener(listener);
					}

					// Cancellation is checked once, after addFolder has returned.
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
				} finally {
					// done is called on every path, including exceptions that are not caught
					// above.
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		// Using the workspace root as the scheduling rule keeps other workspace-changing jobs from
		// running alongside the import.
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		// Marks the job as user-initiated so that its progress is shown to the user.
		job.setUser(true);
		// schedule returns at once, so execute finishes before the folder is copied.
		job.schedule();
	}
}
