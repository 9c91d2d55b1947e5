package com.zalsania.solutionmanager;

import java.io.File;

import org.eclipse.core.resources.ISaveContext;
import org.eclipse.core.resources.ISaveParticipant;
import org.eclipse.core.runtime.Path;

/**
 * Writes the closed children of the solution at each full workspace save into the plug-in's state
 * location, under the key "save" that SolutionManagerPlugin reads back at the next start.
 */
public class SolutionSaveParticipant implements ISaveParticipant {

	private static final String SAVE_FILE_PREFIX = "save-"; //$NON-NLS-1$

	@Override
	public void prepareToSave(ISaveContext context) {
	}

	@Override
	public void saving(ISaveContext context) {
		if (context.getKind() != ISaveContext.FULL_SAVE) return;
		SolutionManagerPlugin plugin = SolutionManagerPlugin.getDefault();
		String saveFileName = SAVE_FILE_PREFIX + context.getSaveNumber();
		plugin.saveState(plugin.getStateLocation().append(saveFileName).toFile());
		context.map(new Path("save"), new Path(saveFileName)); //$NON-NLS-1$
		context.needSaveNumber();
	}

	@Override
	public void doneSaving(ISaveContext context) {
		SolutionManagerPlugin plugin = SolutionManagerPlugin.getDefault();
		String oldFileName = SAVE_FILE_PREFIX + context.getPreviousSaveNumber();
		File oldFile = plugin.getStateLocation().append(oldFileName).toFile();
		oldFile.delete();
	}

	@Override
	public void rollback(ISaveContext context) {
		SolutionManagerPlugin plugin = SolutionManagerPlugin.getDefault();
		plugin.getStateLocation().append(SAVE_FILE_PREFIX + context.getSaveNumber()).toFile().delete();
	}
}
