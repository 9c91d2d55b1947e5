package com.zalsania.netxstudio.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;

/** Helpers shared by the job tests: waiting on the display thread, and starting the program again. */
public final class TestUtil {

	private TestUtil() {
	}

	/** Runs the pending display events. */
	public static void processEvents() {
		Display display = Display.getCurrent();
		while (display.readAndDispatch()) {
			// keep going until the queue is empty
		}
	}

	/** Processes events until no job runs or waits, or the time runs out. */
	public static void waitForJobs(long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		do {
			processEvents();
			if (Job.getJobManager().isIdle()) {
				processEvents();
				if (Job.getJobManager().isIdle()) return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Leaves the welcome page the program starts with, as a user does, so that editors show: closes
	 * it and restores a view that a saved layout keeps maximized beside it (a double click on its tab).
	 */
	public static void leaveWelcomePage() {
		IIntroManager intro = PlatformUI.getWorkbench().getIntroManager();
		intro.closeIntro(intro.getIntro());
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		for (IViewReference view : page.getViewReferences()) {
			if (page.getPartState(view) == IWorkbenchPage.STATE_MAXIMIZED) page.setPartState(view, IWorkbenchPage.STATE_RESTORED);
		}
		processEvents();
	}

	/**
	 * Starts the program again, on the same saved preferences and registry, with the test runner
	 * limited to one class of checks; they must pass. Its output goes to target/<class>.log.
	 */
	public static void startAgain(Class<?> checks, String properties, String... args) throws Exception {
		File app = new File(Platform.getInstallLocation().getURL().getPath());
		File log = new File(app.getParentFile(), checks.getSimpleName() + ".log");
		List<String> command = new ArrayList<>(List.of("bash", new File(app, "../../launch.sh").getCanonicalPath(),
				"-application", "com.zalsania.netxstudio.tests.testrunner"));
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log);
		builder.environment().put("NETXSTUDIO_PREFERENCES_HOME", System.getProperty("preferences.home"));
		builder.environment().put("NETXSTUDIO_JAVA_OPTS", "-Dnetxstudio.tests.only=" + checks.getName() + " " + properties);
		Process process = builder.start();
		if (!process.waitFor(180, TimeUnit.SECONDS)) {
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
			fail("the second start did not end: " + log);
		}
		assertEquals(0, process.exitValue(), Files.readString(log.toPath()));
	}

	/** Runs the event loop until the condition holds, at most for the given time. */
	public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			processEvents();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
