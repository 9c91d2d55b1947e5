/*
 * Holds the per-run flags and, at shutdown, saves workspace preferences into a new timestamped
 * snapshot folder under a preferences home directory. saveWorkspacePreferences acts only when the
 * custom application ran and saving is still allowed. It first flushes resources preferences and
 * workbench dialog settings to disk. It then copies selected .plugins folders, writes the saved
 * marker, deletes the earlier snapshot folders and copies the log files. The marker is written
 * only after the copy succeeds, and old folders are deleted only after marking, so a failed save
 * leaves the earlier snapshots in place. NetXStudioApplication reads these snapshots back and also
 * uses delete and getMainPrefFolder.
 */
package com.zalsania.netic.application;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

public class NetXStudioApplicationManager {
		private static final String PREFERENCES_HOME = "preferences.home";
		private static final String DIALOG_SETTINGS_FILENAME = "dialog_settings.xml";

		/**
		 * Starts true and is cleared by NetXStudioApplication when workspace set-up fails; no
		 * shown code sets it back to true.
		 */
		private Boolean saveAllowed = true;
		/**
		 * Set by createDynamicWorkspace; gates saving here, markWorkspaceAsOld, and the intro
		 * logic of the window advisor.
		 */
		private boolean isCustomApplicationUsed = false;
		/**
		 * Reset at the start of each saveWorkbenchDialogSettings call, so it reflects only the
		 * latest attempt.
		 */
		private boolean dialogSettingsSaveFailed = false;
		
		protected void setSaveAllowed(boolean saveAllowed) {
			this.saveAllowed = saveAllowed;
		}
		
		/*
		 * Saves the workspace preferences into a new folder, marks it as saved,
		 * deletes the previously saved folders and copies the log files into the new folder.
		 */
		public void saveWorkspacePreferences() {
			if (!isCustomApplicationUsed) return;
			if (!saveAllowed) return;
			// Flushing comes before the copy so the copied folders hold the current in-memory
			// settings rather than whatever was last written.
			saveResourcesPluginSettings();
			saveWorkbenchDialogSettings();
			// Without the dialog settings the snapshot would be incomplete, so no new folder is
			// made and the existing ones stay untouched.
			if (dialogSettingsSaveFailed) return;
			// Listed before the new folder is created so that the new folder is not in the set
			// deleted below.
			ArrayList<File> prefFolders = getPrefFolders();
			File newPref = createNewPrefFolder();
			if (newPref == null) return;
			// The .plugins level mirrors the workspace layout that populateWorkspacePreferences
			// copies back from.
			File newPrefPlugins = new File(newPref, ".plugins");
			newPrefPlugins.mkdir();
			
			try {
				copyPrefToFolder(newPrefPlugins);
			} catch (IOException e) {
				IDEWorkbenchPlugin.log("Could not save preferences", e); //$NON-NLS-1$
				return;
			}

			try {
				// The marker comes only after a successful copy, so a half-written folder is never
				// picked as a snapshot.
				markDir(newPref);
			} catch (IOException e) {
				IDEWorkbenchPlugin.log("Could not mark saved preferences as successfully saved", e); //$NON-NLS-1$
				return;
			}

			try {
				// The first folder that fails to delete ends the loop; folders after it remain,
				// and the loader still prefers the newest marked one.
				for (File dir: prefFolders) {
					delete(dir);
				}
			} catch (IOException e) {
				IDEWorkbenchPlugin.log("Could not delete old preference folder ", e); //$NON-NLS-1$
			}
			
			try {
				// Log files are copied after marking, so a failure here leaves a valid snapshot
				// without logs.
				File[] listFiles = new File(Platform.getInstanceLocation().getURL().getPath() + File.separator + ".metadata").listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name.startsWith("log.txt");
					}
				});
				for (File logFile : listFiles) {
					File destLog = new File(newPref, logFile.getName());
					Files.copy(logFile.toPath(), destLog.toPath());
				}
			} catch (IOException e) {
				IDEWorkbenchPlugin.log("Could not save log file", e); //$NON-NLS-1$
				return;
			}
		}
		
		/**
		 * Only directories are collected, so plain files in the preferences home are never deleted
		 * by a save.
		 */
		private ArrayList<File> getPrefFolders() {
			ArrayList<File> returnFolders = new ArrayList<>();
			File mainPref = getMainPrefFolder();	
			if (mainPref == null) return returnFolders;
			
			File[] prefFolders = mainPref.listFiles();
			if (prefFolders != null) {
				for (File file : prefFolders) {
					if (file.isDirectory()) {
						returnFolders.add(file);
					}
				}
			} else {
				return returnFolders;
			}
			
			return returnFolders;
		}
		
		private File createNewPrefFolder() {
			File mainPref = getMainPrefFolder();	
			if (mainPref == null) return null;
			
			File newPref;
			do {
				// Name is day.month.year_hour-minute-second-milliseconds; SS prints at least two
				// digits, e.g. 5 ms as 05 and 123 ms as 123. The loop retries while a folder of
				// that name exists, which happens only within the same millisecond.
				newPref = new File(mainPref.getPath() + File.separator + new SimpleDateFormat("dd.MM.yyyy_HH-mm-ss-SS").format(new Date()));
			} while (newPref.exists());
			
			newPref.mkdir();
			
			return newPref;
		}
		
		private void copyPrefToFolder(File newPref) throws IOException {
			// Copies only the plugin folders named in readPrefFolders and any whose name contains
			// "com.zalsania".
			File workspacePref = new File(Platform.getInstanceLocation().getURL().getPath() + File.separator + ".metadata" + File.separator + ".plugins");
			
			File[] files = workspacePref.listFiles();
			ArrayList<String> prefFolders = readPrefFolders();
			if (files != null) {
				for (File file : files) {
					// A directory is copied if it is in the fixed list below or, by the next test,
					// if its name contains the application's own package prefix.
					if (file.isDirectory() && prefFolders.contains(file.getName())) {
						FileUtils.copyDirectory(file, new File(newPref.getAbsolutePath() + File.separator + file.getName()));
					}
					if (file.isDirectory() && file.getName().contains(("com.zalsania"))) {
						FileUtils.copyDirectory(file, new File(newPref.getAbsolutePath() + File.separator + file.getName()));
					}
				}
			} else {
				return;
			}
		}
		
		/*
		 * @return directory where preferences were saved last and prefetred preferences are taken from
		 */
		protected File getMainPrefFolder() {
			// The preferences.home system property takes precedence over the default folder under
			// the user profile.
			String prefHome = "";
			if (System.getProperty(PREFERENCES_HOME) != null) {
				prefHome = System.getProperty(PREFERENCES_HOME);
			} else {
				prefHome = System.getenv("USERPROFILE")+File.separator+"AppData"+File.separator+"Local"+File.separator+"Zalsania GmbH"+File.separator+"netX Studio netIC"+File.separator+"preferences";
			}
			
			File saved_pref = new File(prefHome);
			// Created on demand, so a first save finds the home directory already present.
			if (!saved_pref.exists()) saved_pref.mkdirs();
			return saved_pref;
		}
		
		private ArrayList<String> readPrefFolders() {
			return new ArrayList<String>(Arrays.asList("org.eclipse.core.runtime",
					"org.eclipse.e4.workbench",
					"org.eclipse.ui.workbench",
					"org.eclipse.core.resources"));
		}
		
		private void markDir(File dir) throws IOException {
			new File(dir, NetXStudioApplication.SAVED_MARKER_FILENAME).createNewFile();
		}

		/**
		 * Depth-first: children go first because Files.delete refuses a non-empty directory; the
		 * first entry that cannot be deleted throws and stops the walk.
		 */
		protected void delete(File file) throws IOException {
			File[] contents = file.listFiles();
			if (contents != null) {
				for (File child: contents) {
					delete(child);
				}
			}
			Path filePath = Paths.get(file.toURI());
			Files.delete(filePath);
		}

		private void saveWorkbenchDialogSettings() {
			dialogSettingsSaveFailed = false;
			try {
				IDialogSettings workbenchDialogSettings = WorkbenchPlugin.getDefault().getDialogSettings();
				if (workbenchDialogSettings == null) return;
				IPath workbenchWorkspacePath = WorkbenchPlugin.getDefault().getStateLocation();
				if (workbenchWorkspacePath == null) return;
				String readWritePath = workbenchWorkspacePath.append(DIALOG_SETTINGS_FILENAME).toOSString();
				// Writes dialog_settings.xml into the workbench plugin's state location under
				// .metadata/.plugins, among the folders copyPrefToFolder takes along.
				workbenchDialogSettings.save(readWritePath);
			} catch (IOException e) {
				dialogSettingsSaveFailed = true;
				IDEWorkbenchPlugin.log("Could not save workbench dialog settings", e); //$NON-NLS-1$
			}
		}

		private void saveResourcesPluginSettings() {
			// Writes the resources plugin's preferences to disk so the copy picks them up.
			ResourcesPlugin.getPlugin().savePluginPreferences();
		}

		public boolean isCustomApplicationUsed() {
			return isCustomApplicationUsed;
		}

		public void setCustomApplicationUsed(boolean isCustomApplicationUsed) {
			this.isCustomApplicationUsed = isCustomApplicationUsed;
		}
		
}
