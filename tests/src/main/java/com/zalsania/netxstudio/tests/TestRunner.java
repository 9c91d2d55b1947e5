package com.zalsania.netxstudio.tests;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;
import static org.junit.platform.engine.discovery.DiscoverySelectors.selectMethod;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestSource;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.engine.TestExecutionResult;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.zalsania.netic.application.NetXStudioApplication;
import com.zalsania.netxstudio.tests.application.SolutionErrorAtStart;
import com.zalsania.netxstudio.tests.application.StartupTest;

/**
 * Starts the program's own application with a test harness on the workbench, runs every *Test
 * class of this bundle once the workbench is up, prints "N passed, N failed" and exits 1 on a
 * failure or when no test ran.
 */
public class TestRunner implements IApplication, ITestHarness {

	static TestableObject testable;
	private int passed;
	private int failed;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		testClasses = findTestClasses();
		// workspaces as earlier sessions left them, for the start to act on, and the answer to the box
		// the window's set-up opens; no other test class is looked into before the workspace exists,
		// since that would start the bundles their methods name
		if (testClasses.contains(StartupTest.class)) StartupTest.beforeProgramStart();
		if (testClasses.contains(SolutionErrorAtStart.class)) SolutionErrorAtStart.beforeProgramStart();
		testable = Workbench.getWorkbenchTestable();
		testable.setTestHarness(this);
		Object result = new NetXStudioApplication().start(context);
		System.out.println(passed + " passed, " + failed + " failed");
		return failed == 0 && passed > 0 && IApplication.EXIT_OK.equals(result) ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	private List<Class<?>> testClasses;

	@Override
	public void stop() {
	}

	@Override
	public void runTests() {
		testable.testingStarting();
		DialogWatcher.start(PlatformUI.getWorkbench().getDisplay());
		Thread.currentThread().setContextClassLoader(TestRunner.class.getClassLoader());
		try {
			List<DiscoverySelector> selectors = new ArrayList<>();
			for (Class<?> testClass : testClasses) selectors.add(selectClass(testClass));
			LauncherDiscoveryRequest request = LauncherDiscoveryRequestBuilder.request().selectors(selectors)
					.configurationParameter("junit.jupiter.extensions.autodetection.enabled", "true").build();
			Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
					.enableTestEngineAutoRegistration(false).addTestEngines(new JupiterTestEngine()).build());
			List<DiscoverySelector> again = new ArrayList<>();
			execute(launcher, request, again);
			if (!again.isEmpty()) {
				// a job test drives a whole program whose jobs and dialogs can outlive it: a test that
				// fails is run once more, and counts as failed only when it fails again
				System.out.println("Running " + again.size() + " failed test(s) once more");
				execute(launcher, LauncherDiscoveryRequestBuilder.request().selectors(again)
						.configurationParameter("junit.jupiter.extensions.autodetection.enabled", "true").build(), null);
			}
		} catch (Throwable t) {
			failed++;
			t.printStackTrace();
		} finally {
			testable.runTest(() -> {
				IWorkbench workbench = PlatformUI.getWorkbench();
				if (workbench.getActiveWorkbenchWindow() != null) {
					workbench.getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
				}
			});
			testable.testingFinished();
		}
	}

	/** Runs the request; a failed test goes into {@code again} where that is given, else it counts as failed. */
	private void execute(Launcher launcher, LauncherDiscoveryRequest request, List<DiscoverySelector> again) {
		launcher.execute(request, new TestExecutionListener() {
			@Override
			public void executionFinished(TestIdentifier id, TestExecutionResult result) {
				if (result.getStatus() == TestExecutionResult.Status.SUCCESSFUL) {
					if (id.isTest()) passed++;
					return;
				}
				Optional<TestSource> source = id.getSource();
				boolean retried = again != null && id.isTest() && source.isPresent() && source.get() instanceof MethodSource;
				if (retried) {
					MethodSource method = (MethodSource) source.get();
					again.add(selectMethod(method.getClassName(), method.getMethodName()));
				} else {
					failed++;
				}
				System.out.println((retried ? "FAILED once " : "FAILED ") + id.getDisplayName() + " (" + id.getUniqueId() + ")");
				result.getThrowable().ifPresent(Throwable::printStackTrace);
			}
		});
	}

	private static List<Class<?>> findTestClasses() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(TestRunner.class);
		List<Class<?>> classes = new ArrayList<>();
		// a test that starts the program a second time names the one class that start runs
		String only = System.getProperty("netxstudio.tests.only");
		if (only != null) return List.of(bundle.loadClass(only));
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			if (!name.contains("$")) classes.add(bundle.loadClass(name));
		}
		return classes;
	}
}
