/*
 * Publishes whether the netIC simulation is active as a workbench source variable for enablement
 * expressions. The constructor subscribes to the simulation manager's "ACTIVE" property, and each
 * change schedules a system UI job that fires a source change with the current state. dispose must
 * be called to remove that subscription.
 */
package com.zalsania.netic.solutiontemplate;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;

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

/**
 * Source provider to enable/disable menu entries according to whether the simulation is active. 
 */
public class NetIcTemplateSourceProvider extends AbstractSourceProvider {

	/**
	 * Variable names for enable/disable stuff 
	 */
	public static final String SIMULATION_ACTIVE = "com.zalsania.netic.simulation.active"; //$NON-NLS-1$

	/**
	 * Stores the variables used in enable/disable expressions.
	 * Keys are defined as constants of this class.
	 * Values are <code>Boolean</code> instances.
	 */
	private final static Map<String, Boolean> stateMap = new HashMap<String, Boolean>();

	/**
	 * The one variable this provider reports, which is also the only key ever written to stateMap.
	 */
	private static final String[] PROVIDED_SOURCE_NAMES = { SIMULATION_ACTIVE };
	

	private PropertyChangeListener simulationListener = (evt) -> updateSimulation();

	public NetIcTemplateSourceProvider() {
		NetICSimulationManager.getManager().addPropertyChangeListener("ACTIVE", simulationListener);
	}
	
	@Override
	public void dispose() {
		NetICSimulationManager.getManager().removePropertyChangeListener("ACTIVE", simulationListener);
	}
	
	
	@Override
	public Map getCurrentState() {
		
		// stateMap is static, so all instances share it; the value is read fresh from the manager
		// at each call.
		stateMap.put(SIMULATION_ACTIVE, isSimulationActive());
		return stateMap;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return PROVIDED_SOURCE_NAMES;
	}

	private void updateSimulation() {
		UIJob job = new UIJob("Update") {
			
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The state is read when the job runs, not when the event fired, so a burst of
				// changes reports the latest value.
				fireSourceChanged(ISources.WORKBENCH, SIMULATION_ACTIVE, isSimulationActive());
				return Status.OK_STATUS;
			}
		};

		scheduleJob(job);
	}
	private Boolean isSimulationActive() {
		return NetICSimulationManager.getManager().isActive();
	}
	
	private void scheduleJob(UIJob job) {
		job.setSystem(true);
		// The workspace-root rule makes this job wait while another job holds a conflicting
		// workspace rule.
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.schedule();
		
	}
}
