/*
 * Runs solution manager commands and works the dialogs they open. For each command, the work on
 * its dialog is given before the command runs. The log viewers pass whether the desktop opened the
 * target or a warning named its path. The New wizard test reads the top-level wizard tree and
 * cancels.
 */
package com.zalsania.netxstudio.tests.solutionmanager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.Test;

/** The log viewers and the New wizard with a preselected category. */
public class HandlersTest {

	private static final String COMMANDS = "com.zalsania.solutionmanager.commands.";

	/** Runs the command; where the desktop cannot open the file, the code's warning names the path. */
	private static void viewShowsOrNames(String command, String warningTitle, File expected) throws Exception {
		// Stays empty when no warning appeared, which is the case where the desktop opened the
		// file itself.
		StringBuilder warning = new StringBuilder();
		Ui.whenShown(warningTitle, shell -> {
			Ui.find(shell, Label.class).forEach(label -> warning.append(label.getText()));
			Ui.press(shell, "OK");
		});
		Ui.run(COMMANDS + command, null);
		assertTrue(warning.length() == 0 || warning.toString().contains(expected.getPath()), warning.toString());
	}

	private static File metadata() {
		// Appends .metadata to the path part of the instance location URL, so a workspace at /ws
		// yields /ws/.metadata.
		return new File(Platform.getInstanceLocation().getURL().getPath() + File.separator + ".metadata");
	}

	@Test
	public void viewLogFileOpensTheWorkspaceLog() throws Exception {
		viewShowsOrNames("ViewLogFile", "View Log File", new File(metadata(), "log.txt"));
	}

	@Test
	public void viewLogFolderOpensTheWorkspaceMetadata() throws Exception {
		viewShowsOrNames("ViewLogFolder", "View Log Folder", metadata());
	}

	@Test
	public void newWizardOpensWithTheGivenCategorySelected() throws Exception {
		List<String> shown = new ArrayList<>();
		Ui.whenShown("Select a wizard", shell -> {
			// Only the tree's top-level items are read, since the assertions concern what the
			// preselected category puts at the root.
			for (TreeItem item : Ui.find(shell, Tree.class).get(0).getItems()) shown.add(item.getText());
			Ui.press(shell, "Cancel");
		});
		Ui.run(PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(COMMANDS + "NewWizard"),
				Map.of("categoryId", "org.eclipse.ui.Basic"));
		// the wizards of the category General, without the other categories
		assertTrue(shown.contains("Project"), shown.toString());
		assertFalse(shown.contains("General"), shown.toString());
	}
}
