package com.zalsania.netxstudio.tests;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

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
}
