/*
 * Stops the netIC simulation through the shared NetICSimulationManager when the close command
 * runs, returning null as the command result.
 */
package com.zalsania.netic.solutiontemplate.handlers;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;

public class NetICSimulationCloseCommandHandler extends AbstractHandler implements IHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		NetICSimulationManager.getManager().stopSimulation();
		return null;
	}
}
