package com.zalsania.netic.solutiontemplate.neticsimulation.byterepresentationtable;

import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationByteElement;

/**
 * This listener is notified when simulation bytes are changed
 *
 */
public interface IByteChangedListener {

	/**
	 * Called when byte got changed
	 * 
	 * @param changedByte the byte that was changed
	 */
	public void byteChanged(SimulationByteElement changedByte);
}
