/*
 * Decides at window start-up whether to load a solution named on the command line, show the intro
 * page, or leave the current solution open. Runs without the custom application fall back to the
 * base behaviour. The command-line .solproject is compared with the solution already open; if they
 * differ, editors are closed, the command-line solution loads, and no intro is shown. Otherwise
 * the isIntroOpened preference, written by NetXWorkbenchAdvisor at shutdown, and whether the
 * current solution file still exists decide what happens. If the load fails, an error box is
 * queued on the display and the intro decision continues.
 */
package com.zalsania.netic.application;

import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.solutionmanager.projects.ISolutionProjectManager;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchAdvisor;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchWindowAdvisor;
import org.eclipse.ui.intro.IIntroManager;

public class NetXWorkbenchWindowAdvisor extends IDEWorkbenchWindowAdvisor {

	/**
	 * Kept so openIntro can ask the workbench advisor whether an intro exists.
	 */
	private IDEWorkbenchAdvisor wbAdvisor;

	private PluginPreferencesHandler prefsHandler = new PluginPreferencesHandler();

	public NetXWorkbenchWindowAdvisor(IDEWorkbenchAdvisor wbAdvisor, IWorkbenchWindowConfigurer configurer) {
		super(wbAdvisor, configurer);
		this.wbAdvisor = wbAdvisor;
	}

	@Override
	public void openIntro() {
		if (!wbAdvisor.hasIntro())
			return;

		// Workspaces not created by createDynamicWorkspace get the default intro handling.
		if (!NetXStudioApplicationPlugin.getDefault().getAppManager().isCustomApplicationUsed()) {
			super.openIntro();
			return ;
		}
		
		String solprojectCmdPath = getSolprojectFromCommandLine();
		File startupProjectFile =  getStartupProjectFile();
		// getSolprojectFromCommandLine returns the NO_PROJECT constant itself when no argument
		// matches, so the identity check tells the two cases apart.
		if (solprojectCmdPath != NetXWorkbenchAdvisor.NO_PROJECT) {
			try {
				File cmdSolproject = new File(solprojectCmdPath);
				// File.equals compares abstract paths; a null startup file never equals, so the
				// command-line solution is loaded.
				if (!cmdSolproject.equals(startupProjectFile)) {
					closeOpenedEditors();
					SolutionManagerPlugin.getDefault().getProjectManager().loadSolution(cmdSolproject);
					return;
				}
			} catch (CoreException e) {
				// Opened from the event loop: the box's own loop inside the window's set-up would run the
				// work the start queued (the reload state's activity switch) while the start's jobs are
				// held, which leaves the netPROXY menu's commands filtered out.
				getWindowConfigurer().getWindow().getShell().getDisplay().asyncExec(() -> {
					MessageBox box = new MessageBox(getWindowConfigurer().getWindow().getShell(), SWT.ICON_ERROR);
					box.setText("Error loading solution");
					box.setMessage(e.getMessage());
					box.open();
				});
				IDEWorkbenchPlugin
					.log("Solution file " + solprojectCmdPath + " cannot be loaded.", e); //$NON-NLS-1$
			}	
		}

		boolean isIntroOpened = getIntroOpened();
		// With the solution file present, the intro shows only if it was open at last shutdown,
		// otherwise nothing changes. With the file gone, the base intro opens and the saved state
		// may show it again. With no solution at all, the intro shows and editors close.
		if (startupProjectFile != null && startupProjectFile.exists() && isIntroOpened) {
				showIntro();
		} else if (startupProjectFile != null && !startupProjectFile.exists())
		{
			super.openIntro();
			if (isIntroOpened) {
				showIntro();
			}
		} else if (startupProjectFile == null) {

			// The intro is shown before editors are closed, so the page it opens on is the active
			// one when editors are looked up.
			showIntro();
			closeOpenedEditors();
		}

	}

	private String getSolprojectFromCommandLine() {
		String result = NetXWorkbenchAdvisor.NO_PROJECT;
		String[] args = Platform.getCommandLineArgs();
		// The first argument ending in .solproject wins: for a.solproject followed by
		// b.solproject, a.solproject is returned.
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.endsWith(".solproject")) { //$NON-NLS-1$
				return arg;
			}
		}

		return result;
	}

	private File getStartupProjectFile() {
		ISolutionProjectManager solProjectManager = SolutionManagerPlugin.getDefault().getProjectManager();
		ISolutionProject currentSolution = solProjectManager.getSolution();
		if (currentSolution != null) {
			// The solution file sits directly in the solution's workspace project folder, under
			// the name the project manager reports.
			String location = currentSolution.getWorkspaceProject().getLocation().toOSString() + File.separator
					+ solProjectManager.getSolutionFileName();
			return new File(location);
		}

		return null;
	}

	private boolean getIntroOpened() {
		if (prefsHandler == null) {
			prefsHandler = new PluginPreferencesHandler();
		}

		// Defaults to false when nothing was stored, so a first launch does not show the intro
		// through the saved state.
		return (boolean) prefsHandler.getValue(NetXWorkbenchAdvisor.PREF_IS_INTRO_OPENED, false);
	}

	private void showIntro() {
		IWorkbenchConfigurer wbConfig = getWindowConfigurer().getWorkbenchConfigurer();
		IIntroManager introManager = wbConfig.getWorkbench().getIntroManager();
		// The false argument asks for the full intro rather than standby mode.
		introManager.showIntro(getWindowConfigurer().getWindow(), false);
	}
	
	private void closeOpenedEditors() {
		IEditorReference[] editorRefs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getEditorReferences();
		if (editorRefs != null && editorRefs.length != 0) {
			// Any reference yields the page; closeEditors with save false closes every editor
			// without prompting and discards unsaved changes.
			IEditorReference editorRef = editorRefs[0];
			editorRef.getPage().closeEditors(editorRefs, false);
		}
	}
}
