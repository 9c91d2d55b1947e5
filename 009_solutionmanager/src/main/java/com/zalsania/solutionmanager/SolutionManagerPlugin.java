/*
 * Plug-in activator that owns a lazily created solution project manager and connects it to
 * workspace saves and workbench state. On start it publishes itself as the shared instance,
 * configures logging and registers a save participant. When the workspace returns a previous saved
 * state, it reloads the recorded closed-children file from the plug-in state location. It then
 * schedules a UI job that restores every editor of the active page. The exclusive-operation flag
 * is read and written through the workbench source provider registered for that variable, so those
 * calls need a running workbench.
 */
package com.zalsania.solutionmanager;

import com.zalsania.common.util.logging.PluginLogHelper;
import com.zalsania.solutionmanager.projects.ISolutionProjectManager;
import com.zalsania.solutionmanager.projects.internal.SolutionProjectManager;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.ISaveParticipant;
import org.eclipse.core.resources.ISavedState;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.services.ISourceProviderService;
import org.osgi.framework.BundleContext;

public class SolutionManagerPlugin extends AbstractUIPlugin {

	/** The plug-in ID */
	public static final String PLUGIN_ID = "com.zalsania.solutionmanager"; //$NON-NLS-1$

	// The shared instance
	private static SolutionManagerPlugin plugin;

	/**
	 * Created on the first call to getProjectManager, which callers use instead of reading this
	 * field.
	 */
	private ISolutionProjectManager projectManager;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set early so that code reached from the rest of start can find this instance through
		// getDefault.
		plugin = this;
		PluginLogHelper.configureLogger(this, Level.INFO, true);
		ISaveParticipant saveParticipant = new SolutionSaveParticipant();
		ISavedState lastState = ResourcesPlugin.getWorkspace().addSaveParticipant(PLUGIN_ID, saveParticipant);
		// Null when no earlier save exists for this participant id. Otherwise the state maps the
		// path "save" to a file name, which is resolved below against this plug-in's state
		// location.
		if (lastState != null) {
			String saveFileName = lastState.lookup(new Path("save")).toString();
			File lastStateFile = getStateLocation().append(saveFileName).toFile();
			loadState(lastStateFile);
		}
		initEditors();
		
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared so getDefault returns null after shutdown.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static SolutionManagerPlugin getDefault() {
		return plugin;
	}

	public ISolutionProjectManager getProjectManager() {
		if (projectManager == null) {
			projectManager = new SolutionProjectManager();
			// Refreshed once at creation so the first caller already gets a populated manager.
			projectManager.refresh();
		}
		return projectManager;
	}
	
	/**
	 * Both state methods delegate to the project manager, so they create it if it does not exist
	 * yet.
	 */
	public void saveState(File f) {
		getProjectManager().writeClosedChildren(f);
	}
	
	public void loadState(File f) {
		getProjectManager().loadClosedChildren(f);
	}
	
	private void initEditors() {
		//Restores all editors of the active page so that they are initialized
		UIJob job = new UIJob("Initialize Editors") {
			
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				try {
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					IEditorReference[] refs = page.getEditorReferences();
					// One unit per editor reference, matching the single worked call made for each
					// editor in the loop.
					monitor.beginTask("Initializing Editors", refs.length);
					// Shows a busy cursor on the window's display while the whole loop runs.
					BusyIndicator.showWhile(page.getWorkbenchWindow().getShell().getDisplay(), () -> {
						for (IEditorReference ref : refs) {
							//getEditor(false) would not restore it
							ref.getEditor(true);
							monitor.worked(1);
						}
					} );
					monitor.done();
				} catch (RuntimeException e) {
					// Failures such as having no active window or page are logged, and the job
					// still reports OK.
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}
	
	/**
	 * Sets that there is a running operation that is not allowed to be started twice
	 * @param value whether an exclusive operation is running
	 */
	public void setExlusiveOperationRunning(boolean value) {
		// Only turning the flag on while it is already on is rejected; every other combination is
		// passed to the source provider.
		if(isExlusiveOperationRunning() && value) {
			throw new IllegalStateException("There is already an exclusive opration running.");
		}
		getSourceProvider().setExclusiveOperationRunning(value);
	}
	
	/**
	 * @return true if there is a running operation that is not allowed to be started twice
	 */
	public boolean isExlusiveOperationRunning() {
		// Unboxes the flag held by the source provider, whose constructor stores false under this
		// key.
		return (Boolean) getSourceProvider().getCurrentState().get(SolutionManagerSourceProvider.EXCLUSIVE_OPERATION_RUNNING);
	}
	
	public SolutionManagerSourceProvider getSourceProvider() {
		// Looks the provider up by the exclusive-operation variable name, which the source
		// provider declares among its provided names.
		final ISourceProviderService spService = PlatformUI.getWorkbench().getService(ISourceProviderService.class);
		return (SolutionManagerSourceProvider) spService.getSourceProvider(SolutionManagerSourceProvider.EXCLUSIVE_OPERATION_RUNNING);
	}
	
}
