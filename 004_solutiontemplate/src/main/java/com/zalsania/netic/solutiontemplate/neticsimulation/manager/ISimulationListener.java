package com.zalsania.netic.solutiontemplate.neticsimulation.manager;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.util.UUID;

/**
 * This listener is notified when simulation bytes, elements or the number
 * format change
 * 
 */
public interface ISimulationListener {

	/**
	 * byteChanged reports one byte value, and elementChanged reports a whole ElementValue. Both
	 * carry the checkpoint id, index, area and address.
	 */
	public void byteChanged(UUID checkPointId, long index, int area, int address,
			int changedByteIndex, final byte changedByteValue);

	public void numberFormatChanged(EditorNumberFormat newFormat);

	public void elementChanged(UUID checkPointId, long index, final int area, final int address,
			ElementValue value);
}
