/*
 * Gives each launch a fresh temporary workspace, fills it from the newest complete preferences
 * snapshot, and cleans up workspaces left by earlier launches. createDynamicWorkspace makes the
 * directory and sets the manager's customApplicationUsed flag. populateWorkspacePreferences then
 * copies the snapshot's .plugins folders and log files into the workspace's .metadata.
 * markWorkspaceAsOld drops an obsolete marker in it, and deleteOldWorkspaces removes marked
 * temporary workspaces that no process holds locked. Shared state lives in the manager: any copy
 * failure clears saveAllowed, so shutdown keeps the last good snapshot. WORKSPACE_NAME_PREFIX is
 * static and mutable, so only code that runs after deleteOldWorkspaces sees its override.
 */
package com.zalsania.netic.application;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.internal.location.LocationHelper;
import org.eclipse.osgi.internal.location.Locker;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

public class NetXStudioApplication extends EclipseIDEApplication {
	
	/**
	 * Name of the empty file that flags a workspace for removal; markWorkspaceAsOld creates it and
	 * deleteOldWorkspaces looks for it in each prefixed temp directory.
	 */
	static final String OBSOLETE_MARKER_FILENAME = "obsolete";
	/**
	 * Name of the empty file whose presence means a snapshot folder was written completely; the
	 * manager's markDir creates it after copying, and wasSavedOK tests for it.
	 */
	static final String SAVED_MARKER_FILENAME = "saved";
	
	/**
	 * Used as a startsWith filter on the entries of java.io.tmpdir, so it must stay a prefix of
	 * every directory createDynamicWorkspace makes; the workspace.name.prefix system property
	 * replaces it in deleteOldWorkspaces.
	 */
	static String WORKSPACE_NAME_PREFIX = "netxstudio_netic_workspace";
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.internal.ide.application.EclipseIDEApplication#createDynamicWorkspace(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected URL createDynamicWorkspace(Shell shell) {
		try {
			// Set before the directory is made, so this run counts as custom even if creation
			// fails; that failure clears saveAllowed instead.
			NetXStudioApplicationPlugin.getDefault().getAppManager().setCustomApplicationUsed(true);
			// createTempDirectory creates the directory under java.io.tmpdir, named with the
			// prefix followed by a generated part, which is why the scanners match names by
			// startsWith.
			return Files.createTempDirectory(WORKSPACE_NAME_PREFIX).toUri().toURL();
		} catch (IOException e) {
			IDEWorkbenchPlugin.log("Could not create workspace location", e); //$NON-NLS-1$
			MessageDialog.openError(shell, 
					"Could not create workspace location", //$NON-NLS-1$
					"An error has occured in the workspace creation process. See log file for more information.");
			// Stops the manager from replacing the last good snapshot at shutdown with state from
			// a run whose workspace could not be set up.
			NetXStudioApplicationPlugin.getDefault().getAppManager().setSaveAllowed(false);
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.internal.ide.application.EclipseIDEApplication#populateWorkspacePreferences(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void populateWorkspacePreferences(Shell shell) {
		// Newest snapshot folder carrying the saved marker; with none, the workspace starts with
		// default preferences and nothing is copied.
		File savedPrefDir = getSavedPrefDir();
		if (savedPrefDir == null) return;
		File eclipseResources = new File(savedPrefDir, ".plugins" + File.separator + "org.eclipse.core.resources");
		
		// delete saved eclipse.reources from saved settings, so it does not override our location of metadata
		try {
			// The resources folder is deleted inside the snapshot itself, not in a copy. This
			// happens only when another launch holds a locked workspace, so the first running
			// instance still gets those settings.
			if (!isFirstNetXStudioInstance() && 
					eclipseResources.exists())
				NetXStudioApplicationPlugin.getDefault().getAppManager().delete(eclipseResources);
		} catch (IOException e) {
			IDEWorkbenchPlugin.log("Could not delete " + eclipseResources.getAbsolutePath() + " directory", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		File savedPrefPlugins = new File(savedPrefDir, ".plugins");
		// The instance location is the temporary directory returned by createDynamicWorkspace;
		// getPath of its file URL gives the file-system path.
		File destMetadata = new File(Platform.getInstanceLocation().getURL().getPath() + File.separator + ".metadata");
		File destPlugins = new File(destMetadata, ".plugins");
		try {
			// copyDirectory creates the destination if needed and merges into it, overwriting
			// files of the same name.
			FileUtils.copyDirectory(savedPrefPlugins, destPlugins);
		} catch (IOException e) {
			IDEWorkbenchPlugin.log("Could not load preferences into workspace", e); //$NON-NLS-1$
			MessageDialog.openError(shell, "Could not load workspace preferences", "An error has occured when loading workspace preferences. See log file for more information.");
			NetXStudioApplicationPlugin.getDefault().getAppManager().setSaveAllowed(false);
		}
		
		try {
			// Every file directly in the snapshot whose name starts with log.txt, as saved by the
			// manager, is carried over.
			File[] listFiles = new File(savedPrefDir.getAbsolutePath()).listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.startsWith("log.txt");
				}
			});
			for (File logFile : listFiles) {
				File destLog = new File(destMetadata, logFile.getName());
				// Files.copy without options throws when the target already exists; that lands in
				// the catch below and also disables saving.
				Files.copy(logFile.toPath(), destLog.toPath());
			}
		} catch (IOException e) {
			IDEWorkbenchPlugin.log("Could not load saved log file into workspace", e); //$NON-NLS-1$
			MessageDialog.openError(shell, 
					"Could not load saved log file", //$NON-NLS-1$
					"An error has occured when loading saved log file. See log file for more information.");
			NetXStudioApplicationPlugin.getDefault().getAppManager().setSaveAllowed(false);
		}
	}
	
	/**
	 * Returns false as soon as some other prefixed temp workspace has its .metadata/.lock held. It
	 * returns true when none is held, including when the only match is this instance's own
	 * directory. A directory whose lock check throws is logged and skipped.
	 */
	private boolean isFirstNetXStudioInstance() throws IOException {
		File[] worspaceDirs = new File(System.getProperty("java.io.tmpdir")).listFiles(new FilenameFilter() {	
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(WORKSPACE_NAME_PREFIX);
			}
		});
		String currentDirPath = getCurrentInstanceDirPath();
		for (File dir : worspaceDirs) {
			try {
				File lockFile = new File(dir, ".metadata" + File.separator + ".lock");
				Locker locker = LocationHelper.createLocker(lockFile, null, false);
				// The current workspace is excluded because this process holds its lock. Both
				// sides are canonical paths, so different spellings of one directory still compare
				// equal.
				if (!dir.getCanonicalPath().equals(currentDirPath)
					&& locker.isLocked())
					return false;
			} catch (IOException e) {
				IDEWorkbenchPlugin.log("Error trying to determine if " + dir.getPath() + " is locked.", e);
			}
		}
		return true;
	}
	
	private String getCurrentInstanceDirPath() throws IOException {
		// The canonical form, for the comparison with getCanonicalPath.
		return new File(Platform.getInstanceLocation().getURL().getPath()).getCanonicalPath();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.internal.ide.application.EclipseIDEApplication#markWorkspaceAsOld()
	 */
	@Override
	protected void markWorkspaceAsOld() {
		URL workspaceUrl = Platform.getInstanceLocation().getURL();
		// Only workspaces made by createDynamicWorkspace are marked, so a workspace chosen any
		// other way never gets the marker and is never removed by deleteOldWorkspaces.
		if (!NetXStudioApplicationPlugin.getDefault().getAppManager().isCustomApplicationUsed()) return;
		if (workspaceUrl != null) {
			String workspace = workspaceUrl.getPath();
			try {
				// createNewFile returns false without error when the marker already exists, so
				// marking twice is harmless.
				new File(workspace, OBSOLETE_MARKER_FILENAME).createNewFile();
			} catch (IOException e) {
				IDEWorkbenchPlugin.log("Could not mark obsolete workspace " + workspace, e); //$NON-NLS-1$
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.internal.ide.application.EclipseIDEApplication#deleteOldWorkspaces()
	 */
	@Override
	protected void deleteOldWorkspaces() {
		if (System.getProperty("workspace.name.prefix") != null) {
			WORKSPACE_NAME_PREFIX = System.getProperty("workspace.name.prefix");
		}
		
		File[] workspaceDirs = new File(System.getProperty("java.io.tmpdir")).listFiles(new FilenameFilter() {	
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(WORKSPACE_NAME_PREFIX);
			}
		});

		for (File dir : workspaceDirs) {
			File marker = new File(dir, OBSOLETE_MARKER_FILENAME);
			// a workspace that is still locked is in use and must not be deleted
			File lockFile = new File(dir.getAbsolutePath() + File.separator + ".metadata" + File.separator + ".lock");
			
			Locker locker = LocationHelper.createLocker(lockFile, null, false);
			boolean isLocked = false;
			try {
				// If the lock probe throws, isLocked stays false, so a marked directory is still
				// deleted below.
				isLocked = locker.isLocked();
			} catch (IOException e1) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e1.getMessage(), e1);
			}
			// Both conditions are needed: an unmarked workspace may belong to a run that has not
			// finished, and a locked one is open in a running instance even if marked.
			if (marker.exists() && !isLocked) {
				try {
					// The manager deletes depth-first; if one entry fails, the rest of that
					// directory stays on disk and only the failure is logged.
					NetXStudioApplicationPlugin.getDefault().getAppManager().delete(dir);
				} catch (IOException e) {
					IDEWorkbenchPlugin.log("Could not delete obsolete workspace " + dir.getPath(), e); //$NON-NLS-1$
				}
			}
		}
	}

	/*
	 * @return directory of saved preference with marker of successfull save
	 */
	private File getSavedPrefDir() {
		File mainPref = NetXStudioApplicationPlugin.getDefault().getAppManager().getMainPrefFolder();
		if (mainPref == null) return null;
		File[] list = mainPref.listFiles();
		// An empty preferences home means nothing was ever saved.
		if (list.length == 0) return null;
		
		ArrayList<File> dirs = new ArrayList<File>(Arrays.asList(list));
		// Orders by last-modified time, descending: folders stamped 100 and 200 give
		// compare(100-folder, 200-folder) = Long.compare(200, 100) = 1, so the 200 folder comes
		// first.
		if (list.length > 1)
			// sort to newest first
			dirs.sort(new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					return Long.compare(o2.lastModified(), o1.lastModified());
		        }});
		for (File dir: dirs) {
			// The first marked directory in that order wins; folders without the marker, from
			// saves that stopped before marking, and plain files are passed over.
			if (dir.isDirectory() && wasSavedOK(dir)) return dir;
		}
		return null;
	}
	
	private boolean wasSavedOK(File dir) {
		if (dir == null) return false;
		else return (new File(dir, SAVED_MARKER_FILENAME)).exists();
	}
}
