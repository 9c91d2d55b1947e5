package com.zalsania.netxstudio.tests.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

import com.zalsania.netic.application.NetXStudioApplicationPlugin;
import com.zalsania.netic.application.PluginPreferencesHandler;
import com.zalsania.netxstudio.tests.solutionmanager.SolutionTest;

/**
 * Jobs 1-3 across two program starts: what this run saves at exit comes back in the next start,
 * which shows the welcome page, or opens the solution given on its command line instead.
 */
public class NextStartTest {

	/** Starts the program again with the test runner limited to one class of checks; they must pass. */
	static void startAgain(String checks, String properties, String... args) throws Exception {
		File app = new File(Platform.getInstallLocation().getURL().getPath());
		File log = new File(app.getParentFile(), checks + ".log");
		List<String> command = new ArrayList<>(List.of("bash", new File(app, "../../launch.sh").getCanonicalPath(),
				"-application", "com.zalsania.netxstudio.tests.testrunner"));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log);
		builder.environment().put("NETXSTUDIO_PREFERENCES_HOME", System.getProperty("preferences.home"));
		builder.environment().put("NETXSTUDIO_JAVA_OPTS",
				"-Dnetxstudio.tests.only=" + NextStartTest.class.getPackageName() + "." + checks + " " + properties);
		Process process = builder.start();
		if (!process.waitFor(180, TimeUnit.SECONDS)) {
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
			fail("the second start did not end: " + log);
		}
		assertEquals(0, process.exitValue(), Files.readString(log.toPath()));
	}

	@Test
	public void savedPreferencesComeBackAndTheNextStartShowsTheWelcomePage() throws Exception {
		String marker = "m" + System.currentTimeMillis();
		PluginPreferencesHandler preferences = new PluginPreferencesHandler();
		preferences.setValue(WelcomeAtStart.MARKER_KEY, marker);
		preferences.save();
		NetXStudioApplicationPlugin.getDefault().getAppManager().saveWorkspacePreferences();

		File[] saved = new File(System.getProperty("preferences.home")).listFiles(File::isDirectory);
		assertEquals(1, saved.length, "older saves are removed");
		assertTrue(new File(saved[0], "saved").exists());
		assertTrue(Files.readString(new File(saved[0],
				".plugins/org.eclipse.core.runtime/.settings/com.zalsania.netic.application.prefs").toPath()).contains(marker));

		startAgain("WelcomeAtStart", "-D" + WelcomeAtStart.MARKER_KEY + "=" + marker);
	}

	@Test
	public void solutionOnTheCommandLineOpensInsteadOfTheWelcomePage() throws Exception {
		File dir = Files.createTempDirectory("nextstart").toFile();
		try {
			File solproject = SolutionTest.writeSolution(dir, "NsSol", "NsChild", null);
			startAgain("SolutionAtStart", "", solproject.getPath());
		} finally {
			SolutionTest.deleteTree(dir);
		}
	}
}
