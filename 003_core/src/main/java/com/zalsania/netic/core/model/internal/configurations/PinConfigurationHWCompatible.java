/*
 * Fixes the same eighteen pin indices to single signals under the type with id 1, as the fast SPI
 * configuration does. Pins 2–22 get exactly the same SSIO and LED signals; only pins 24–30 differ.
 * Those pins take signals from a standard of the id-1 type, a typeGPIO standard with id 9, a
 * typeDIAG standard and a typeGPIO standard with id 3.
 */
package com.zalsania.netic.core.model.internal.configurations;

import com.zalsania.netic.core.model.IComStandard;
import com.zalsania.netic.core.model.IPinType;
import com.zalsania.netic.core.model.IPinTypeList;
import com.zalsania.netic.core.model.internal.Pin;
import com.zalsania.netic.core.model.internal.PinAssignment;
import com.zalsania.netic.core.model.internal.PinConfiguration;

public class PinConfigurationHWCompatible extends PinConfiguration {

	public PinConfigurationHWCompatible(IPinTypeList typeList, PinAssignment pinAssignment) {
		super(typeList, pinAssignment);

		IPinType typePredefined = typeList.getById(1);
		IPinType typeGPIO = typeList.getById(4);
		IPinType typeDIAG = typeList.getById(2);

		IComStandard standardSSIO = typeGPIO.getStandartById(7);
		IComStandard standardLED = typeGPIO.getStandartById(6);
		IComStandard standardGeneric = typePredefined.getStandartById(1);
		IComStandard standardSPI = typeGPIO.getStandartById(9);
		IComStandard standardRS232 = typeDIAG.getStandartById(2);
		// This is the same typeGPIO standard with id 3 that the custom configuration stores as
		// uart and offers on its host pins.
		IComStandard standardHOST = typeGPIO.getStandartById(3);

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

		// The generic standard of the predefined type is used for pin 24 alone.
		pins[24] = new Pin(typePredefined, standardGeneric.getSignalById(17));

		pins[25] = new Pin(typePredefined, standardSPI.getSignalById(4));
		// Signal id 2 goes to pin 26 and id 1 to pin 27, the reverse of the id order.
		pins[26] = new Pin(typePredefined, standardRS232.getSignalById(2));
		pins[27] = new Pin(typePredefined, standardRS232.getSignalById(1));

		pins[28] = new Pin(typePredefined, standardHOST.getSignalById(1));
		pins[29] = new Pin(typePredefined, standardHOST.getSignalById(2));
		pins[30] = new Pin(typePredefined, standardHOST.getSignalById(3));
	}
}
