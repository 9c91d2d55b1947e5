package com.zalsania.netic.application;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.application.DelayedEventsProcessor;

/**
 * Runs the IDE workbench in a workspace that the application creates itself, with no workspace
 * prompt. Subclasses supply the workspace and its preferences through the protected steps, which
 * are called in this order: deleteOldWorkspaces, createDynamicWorkspace,
 * populateWorkspacePreferences, the workbench, and markWorkspaceAsOld at exit.
 */
public class EclipseIDEApplication implements IApplication {

	@Override
	public Object start(IApplicationContext appContext) throws Exception {
		Display display = PlatformUI.createDisplay();
		Location instanceLoc = Platform.getInstanceLocation();
		try {
			deleteOldWorkspaces();
			Shell shell = new Shell(display);
			try {
				if (!instanceLoc.isSet()) {
					URL url = createDynamicWorkspace(shell);
					if (url == null) return EXIT_OK;
					instanceLoc.set(url, true);
				}
				populateWorkspacePreferences(shell);
			} finally {
				shell.dispose();
			}
			// IDEWorkbenchAdvisor resumes the job manager once the workbench is up
			Job.getJobManager().suspend();
			int returnCode = PlatformUI.createAndRunWorkbench(display,
					new NetXWorkbenchAdvisor(new DelayedEventsProcessor(display)));
			return returnCode == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			if (instanceLoc.isSet()) markWorkspaceAsOld();
			display.dispose();
			instanceLoc.release();
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) return;
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		display.syncExec(() -> {
			if (!display.isDisposed()) workbench.close();
		});
	}

	/** Removes workspaces of earlier sessions. */
	protected void deleteOldWorkspaces() {
	}

	/** Returns the workspace of this session, or null to exit. */
	protected URL createDynamicWorkspace(Shell shell) {
		return null;
	}

	/** Fills the new workspace with the preferences saved by an earlier session. */
	protected void populateWorkspacePreferences(Shell shell) {
	}

	/** Marks this session's workspace so that a later session deletes it. */
	protected void markWorkspaceAsOld() {
	}
}
