/*
 * Fixes each of the same eighteen pin indices as the custom configuration to a single signal, all
 * under the type looked up by id 1. Signals come from three typeGPIO standards (ids 7, 6 and 10)
 * and from the typeHOST standard with id 4. The SSIO and LED signal ids are not assigned in
 * ascending pin order, so each line has to be read on its own.
 */
package com.zalsania.netic.core.model.internal.configurations;

import com.zalsania.netic.core.model.IComStandard;
import com.zalsania.netic.core.model.IPinType;
import com.zalsania.netic.core.model.IPinTypeList;
import com.zalsania.netic.core.model.internal.Pin;
import com.zalsania.netic.core.model.internal.PinAssignment;
import com.zalsania.netic.core.model.internal.PinConfiguration;

public class PinConfigurationFastSPI extends PinConfiguration {

	public PinConfigurationFastSPI(IPinTypeList typeList, PinAssignment pinAssignment) {
		super(typeList, pinAssignment);

		IPinType typePredefined = typeList.getById(1);
		IPinType typeGPIO = typeList.getById(4);
		IPinType typeHOST = typeList.getById(3);

		IComStandard standardSSIO = typeGPIO.getStandartById(7);
		IComStandard standardLED = typeGPIO.getStandartById(6);
		IComStandard standardSYNC = typeGPIO.getStandartById(10);
		IComStandard standardSPM = typeHOST.getStandartById(4);

		pins[2] = new Pin(typePredefined, standardSSIO.getSignalById(1));
		pins[3] = new Pin(typePredefined, standardSSIO.getSignalById(3));
		pins[4] = new Pin(typePredefined, standardSSIO.getSignalById(4));
		pins[5] = new Pin(typePredefined, standardSSIO.getSignalById(2));
		pins[6] = new Pin(typePredefined, standardSSIO.getSignalById(5));

		pins[9] = new Pin(typePredefined, standardLED.getSignalById(1));
		pins[10] = new Pin(typePredefined, standardLED.getSignalById(3));
		pins[11] = new Pin(typePredefined, standardLED.getSignalById(4));

		pins[20] = new Pin(typePredefined, standardLED.getSignalById(6));
		pins[21] = new Pin(typePredefined, standardLED.getSignalById(5));
		pins[22] = new Pin(typePredefined, standardLED.getSignalById(2));

		// Signal ids 5, 4, 2, 1 and 3 of this standard are the spmDirq, spmCs, spmMosi, spmMiso
		// and spmClk of the custom configuration, and they land on pins 24, 25, 28, 29 and 30, the
		// same pins that keep those signals there.
		pins[24] = new Pin(typePredefined, standardSPM.getSignalById(5));

		pins[25] = new Pin(typePredefined, standardSPM.getSignalById(4));
		pins[26] = new Pin(typePredefined, standardSYNC.getSignalById(1));
		pins[27] = new Pin(typePredefined, standardSYNC.getSignalById(2));

		pins[28] = new Pin(typePredefined, standardSPM.getSignalById(2));
		pins[29] = new Pin(typePredefined, standardSPM.getSignalById(1));
		pins[30] = new Pin(typePredefined, standardSPM.getSignalById(3));
	}
}
