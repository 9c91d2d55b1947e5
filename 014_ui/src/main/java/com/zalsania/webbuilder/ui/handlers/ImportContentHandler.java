/*
 * Replaces the project's content folder with the entries of a folder the user picks, working in a
 * background workspace job. If content already exists, the user must confirm first. The job then
 * removes each current child of the content element through the resources manager and copies each
 * top-level file or subfolder of the source through the persistence manager. It reports one unit
 * of work per removed child and one per copied entry.
 */
package com.zalsania.webbuilder.ui.handlers;

import com.zalsania.common.util.dialogFactory.NativeDialogFactory;
import com.zalsania.webbuilder.core.WebBuilderCore;
import com.zalsania.webbuilder.core.persistence.IPersistenceManager;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.core.resources.IResourcesManager;
import com.zalsania.webbuilder.ui.WebBuilderPlugin;
import com.zalsania.webbuilder.ui.localization.WebBuilderMessages;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Named;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler of a project. Importing Content.
 * 
 */
public class ImportContentHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL)
	final Shell shell, IWebBuilderProjectManager manager) {

		String dirPath = NativeDialogFactory.folderSelectionDialog(shell, WebBuilderMessages.IMPORT_CONTENT_FOLDER_SELECTION_TITLE, SWT.OPEN); 
		if (dirPath == null) {
			return;
		}

		final IProjectTreeElement contentItem = manager.getProject().getContentElement();
		final IResourcesManager resManager = manager.getProject().getResourcesManager();
		// Confirmation is asked only when there is content to remove; declining ends the handler
		// before any job is scheduled.
		if (contentItem.getChildren().length > 0) {
			if (!MessageDialog.openQuestion(shell,
					WebBuilderMessages.IMPORT_CONTENT_CONFIRM_DLG_TITLE,
					WebBuilderMessages.IMPORT_CONTENT_CONFIRM_DLG_MESSAGE)) {
				return;
			}
		}

		Job job = new Job(WebBuilderMessages.IMPORT_CONTENT_JOB_TITLE) { 

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					File srcDir = new File(dirPath);
					File[] children = srcDir.listFiles();
					// One unit per existing child plus one per source entry; for example, 3
					// existing children and 5 source entries give 8 units.
					int totalWork = contentItem.getChildren().length + children.length;						
					monitor.beginTask(WebBuilderMessages.IMPORT_CONTENT_JOB_TITLE, totalWork);						

					for (IProjectTreeElement child : contentItem.getChildren()) {
						resManager.removeResource(child);
						monitor.worked(1);
					}

					IPersistenceManager persistenceManager = WebBuilderCore.getDefault().getPersistenceManager();
					try {
						for (File child : children) {
							if (child.isDirectory()) {
								// Subfolders get a NullProgressMonitor, so their inner progress is
								// not shown and only the single unit below counts for each one.
								persistenceManager.addFolder(child, contentItem, new NullProgressMonitor());
							}
							else {
								// Each file is copied on its own into the content element's
								// resource, which must be a folder.
								persistenceManager.addFiles((IFolder) contentItem.getResource()
										, new String[] { child.getAbsolutePath() }, contentItem);
							}
							monitor.worked(1);
						}							
					} catch (FileNotFoundException | CoreException e) {
						// The first failure stops the loop, so entries not yet processed are
						// skipped; the error is both logged and returned as the job status.
						Logger.getLogger(getClass().getName()).log(Level.SEVERE,
								String.format("[Web Builder] " + WebBuilderMessages.IMPORT_CONTENT_ERROR, srcDir.getName(), e.getMessage()), true);						
						return new Status(IStatus.ERROR, WebBuilderPlugin.PLUGIN_ID,
								String.format(WebBuilderMessages.IMPORT_CONTENT_ERROR, srcDir.getName(), e.getMessage()), e);
					}

					// Checked only after every entry has been processed.
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
				} finally {
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		// The workspace root rule keeps other workspace jobs from running during the removal and
		// the copy.
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.setUser(true);
		job.schedule();			
	}
}
