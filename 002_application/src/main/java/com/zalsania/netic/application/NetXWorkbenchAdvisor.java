package com.zalsania.netic.application;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.ide.application.DelayedEventsProcessor;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchAdvisor;
import org.eclipse.ui.intro.IIntroManager;

public class NetXWorkbenchAdvisor extends IDEWorkbenchAdvisor {

	public static final String PREF_IS_INTRO_OPENED = "isIntroOpened";
	/**
	 * Returned by getSolprojectFromCommandLine when no ".solproject" argument is given.
	 */
	public static final String NO_PROJECT = "";
	
	private PluginPreferencesHandler prefsHandler = new PluginPreferencesHandler();

	public NetXWorkbenchAdvisor(DelayedEventsProcessor processor) {
		super(processor);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.internal.ide.application.IDEWorkbenchAdvisor#createWorkbenchWindowAdvisor(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new NetXWorkbenchWindowAdvisor(this, configurer);
	}

	@Override
	public boolean preShutdown() {
		// hideIntro closes the intro view, so whether it was open must be read first. Reversing
		// the two calls would always record false.
		setIsNetXIntroOpened();
		hideIntro();
		return super.preShutdown();
	}
	
	/**
	 * When quiting the application the intro view is shown in the editors area along with other editors to be saved if any. 
	 * To prevent showing the intro view as for the other editors to be saved before closing and exiting the application the method
	 * hide the intro view before that.
	 */
	private void hideIntro() {
		// the job manager is suspended while the intro view is hidden
		Job.getJobManager().suspend();

		// Expects an active window and page while shutting down.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IViewReference reference = page.findViewReference("org.eclipse.ui.internal.introview"); //$NON-NLS-1$
		if (reference != null) {
			page.hideView(reference);
			page.setPartState(reference, IWorkbenchPage.STATE_MINIMIZED);
		}
		
		Job.getJobManager().resume();
	}
	
	private void setIsNetXIntroOpened() {
		IWorkbenchConfigurer wbConfig = getWorkbenchConfigurer();
		IIntroManager introManager = wbConfig.getWorkbench().getIntroManager();
		// Persisted so that openIntro can reopen the intro at the next startup.
		if (introManager.getIntro() != null) {
			prefsHandler.setValue(PREF_IS_INTRO_OPENED, true);
		} else {
			prefsHandler.setValue(PREF_IS_INTRO_OPENED, false);
		}
		prefsHandler.save();
	}
}
