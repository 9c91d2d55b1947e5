/*
 * Exposes two workbench source variables, an exclusive-operation flag and the current project, to
 * expressions the workbench evaluates. The current project is read from the plug-in's project
 * manager at construction. After that it is tracked through a currentProject property listener, so
 * the plug-in's shared instance must already exist when this provider is created. Changes are
 * announced with fireSourceChanged from UI jobs, so callers on any thread get the notification
 * delivered on the UI thread.
 */
package com.zalsania.solutionmanager;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;
import org.eclipse.ui.progress.UIJob;

/** This source provider relays whether a long running operation is running and therefore
 * the execution of an operation should be blocked, and which project is the current one
 *
 */
public class SolutionManagerSourceProvider extends AbstractSourceProvider {

	public static final String EXCLUSIVE_OPERATION_RUNNING = "com.zalsania.solutionmanager.exclusive.operation.running";

	public static final String PROJECT = "com.zalsania.solutionmanager.project";

	private static final String[] PROVIDED_NAMES = new String[] { EXCLUSIVE_OPERATION_RUNNING, PROJECT };

	private final Map<String, Object> stateMap = new HashMap<>();

	private PropertyChangeListener projectListener;
	
	/**
	 * Initialized before the constructor body runs, from the same project manager that the
	 * listener follows afterwards.
	 */
	private Object project = SolutionManagerPlugin.getDefault().getProjectManager().getCurrentProject();

	public SolutionManagerSourceProvider() {
		stateMap.put(EXCLUSIVE_OPERATION_RUNNING, false);
		projectListener = evt -> updateProject(evt.getNewValue());
		SolutionManagerPlugin.getDefault().getProjectManager().addPropertyChangeListener("currentProject", projectListener);
	}
	
	@Override
	public void dispose() {
		SolutionManagerPlugin.getDefault().getProjectManager().removePropertyChangeListener("currentProject", projectListener);
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public Map getCurrentState() {
		// The project entry is refreshed on each call, so the returned map carries the latest
		// value stored by updateProject.
		stateMap.put(PROJECT, project);
		return stateMap;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return PROVIDED_NAMES;
	}
	
	synchronized void setExclusiveOperationRunning(boolean value) {
		// Repeating the current value returns early, so no notification fires when the flag does
		// not change.
		if(stateMap.get(EXCLUSIVE_OPERATION_RUNNING).equals(Boolean.valueOf(value))) {
			return;
		}
		stateMap.put(EXCLUSIVE_OPERATION_RUNNING, value);
		UIJob job = new UIJob("Updating") {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					// Reads the map when the job runs, so it reports the newest value if the flag
					// changed again before then.
					fireSourceChanged(ISources.WORKBENCH, EXCLUSIVE_OPERATION_RUNNING, stateMap.get(EXCLUSIVE_OPERATION_RUNNING));
					return Status.OK_STATUS;
				}
		};
		scheduleJob(job);
	}
	
	private void updateProject(Object project) {
		// Stored at once so getCurrentState sees the new project before the notification job runs.
		this.project = project;
		UIJob job = new UIJob("Updating") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				fireSourceChanged(ISources.WORKBENCH, PROJECT, project);
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}
	
	private void scheduleJob(UIJob job) {
		job.setSystem(true);
		// The workspace root rule delays the notification until no conflicting workspace rule is
		// held by another job.
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.schedule();
	}
	
}
