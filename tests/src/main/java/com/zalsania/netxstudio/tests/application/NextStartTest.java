/*
 * Each test prepares state in this run, then calls TestUtil.startAgain. That launches the program
 * a second time, limited to one checks class, and fails unless the second start exits with code 0.
 * The first test saves a marker into the plugin preferences, checks it on disk and passes it to
 * WelcomeAtStart as a system property. The second writes a solution into a temporary directory and
 * passes its .solproject path. The third passes a path under java.io.tmpdir that this code never
 * creates.
 */
package com.zalsania.netxstudio.tests.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.zalsania.netic.application.NetXStudioApplicationPlugin;
import com.zalsania.netic.application.PluginPreferencesHandler;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.netxstudio.tests.solutionmanager.SolutionTest;

/**
 * Across two program starts: what this run saves at exit comes back in the next start,
 * which shows the welcome page, or opens the solution given on its command line instead, or shows
 * why that solution cannot be loaded.
 */
public class NextStartTest {

	@Test
	public void savedPreferencesComeBackAndTheNextStartShowsTheWelcomePage() throws Exception {
		// The current time makes the marker differ from run to run, so a value saved by an earlier
		// run does not match the property passed to the second start.
		String marker = "m" + System.currentTimeMillis();
		PluginPreferencesHandler preferences = new PluginPreferencesHandler();
		preferences.setValue(WelcomeAtStart.MARKER_KEY, marker);
		preferences.save();
		NetXStudioApplicationPlugin.getDefault().getAppManager().saveWorkspacePreferences();

		// Only directories under preferences.home are counted, and exactly one is expected after
		// saveWorkspacePreferences.
		File[] saved = new File(System.getProperty("preferences.home")).listFiles(File::isDirectory);
		assertEquals(1, saved.length, "older saves are removed");
		assertTrue(new File(saved[0], "saved").exists());
		assertTrue(Files.readString(new File(saved[0],
				".plugins/org.eclipse.core.runtime/.settings/com.zalsania.netic.application.prefs").toPath()).contains(marker));

		TestUtil.startAgain(WelcomeAtStart.class, "-D" + WelcomeAtStart.MARKER_KEY + "=" + marker);
	}

	@Test
	public void solutionOnTheCommandLineOpensInsteadOfTheWelcomePage() throws Exception {
		File dir = Files.createTempDirectory("nextstart").toFile();
		try {
			File solproject = SolutionTest.writeSolution(dir, "NsSol", "NsChild", null);
			TestUtil.startAgain(SolutionAtStart.class, "", solproject.getPath());
		} finally {
			SolutionTest.deleteTree(dir);
		}
	}

	@Test
	public void solutionThatCannotBeLoadedShowsItsErrorAndTheWindowOpensAfterIt() throws Exception {
		String missing = new File(System.getProperty("java.io.tmpdir"), "nextstart-missing/bad.solproject").getPath();
		TestUtil.startAgain(SolutionErrorAtStart.class, "", missing);
	}
}
