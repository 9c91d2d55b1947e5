package com.zalsania.netxstudio.tests;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;

/** Waiting helpers shared by the job tests; they run on the display thread. */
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
}
