/*
 * Builds a pin table in which each configured pin gets a pin type and a set of selectable signals
 * instead of one fixed signal. Three pin types are looked up by id, and their signal arrays are
 * merged with HashSets. The resulting arrays are stored into the inherited pins array at indices
 * 2–6, 9–11, 20–22 and 24–30. One shared set is reused: its array for pins 2–22 is taken first,
 * then the set is extended for pin 24, and the host pins each get a filtered copy through
 * removeFrom.
 */
package com.zalsania.netic.core.model.internal.configurations;

import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.IComStandard;
import com.zalsania.netic.core.model.IPinType;
import com.zalsania.netic.core.model.IPinTypeList;
import com.zalsania.netic.core.model.internal.Pin;
import com.zalsania.netic.core.model.internal.PinAssignment;
import com.zalsania.netic.core.model.internal.PinConfiguration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PinConfigurationCustom extends PinConfiguration {

	public PinConfigurationCustom(IPinTypeList typeList, PinAssignment pinAssignment) {
		super(typeList, pinAssignment);

		IPinType typeGPIO = typeList.getById(4);
		IPinType typeHOST = typeList.getById(3);
		IPinType typeDIAG = typeList.getById(2);

		IComSignal[] gpioSignals = typeGPIO.getSignals();
		IComSignal[] hostSignals = typeHOST.getSignals();
		IComSignal[] diagSignals = typeDIAG.getSignals();

		Set<IComSignal> setGPIO_AND_SPM_UART = new HashSet<>(Arrays.asList(gpioSignals));
		setGPIO_AND_SPM_UART.addAll(
			Arrays.asList(
				typeHOST.getStandartById(13).getSignals()));

		// Taken before spmDirq is added below, so pins 2–22 share this array without spmDirq;
		// moving that add above this line would give those pins spmDirq too.
		IComSignal[] gpioAndSPMUARTSignals = setGPIO_AND_SPM_UART.toArray(new IComSignal[0]);

		pins[ 2] = new Pin(typeGPIO, null, gpioAndSPMUARTSignals);
		pins[ 3] = new Pin(typeGPIO, null, gpioAndSPMUARTSignals);
		pins[ 4] = new Pin(typeGPIO, null, gpioAndSPMUARTSignals);
		pins[ 5] = new Pin(typeGPIO, null, gpioAndSPMUARTSignals);
		pins[ 6] = new Pin(typeGPIO, null, gpioAndSPMUARTSignals);

		pins[ 9] = new Pin(typeGPIO, null, gpioAndSPMUARTSignals);
		pins[10] = new Pin(typeGPIO, null, gpioAndSPMUARTSignals);
		pins[11] = new Pin(typeGPIO, null, gpioAndSPMUARTSignals);

		pins[20] = new Pin(typeGPIO, null, gpioAndSPMUARTSignals);
		pins[21] = new Pin(typeGPIO, null, gpioAndSPMUARTSignals);
		pins[22] = new Pin(typeGPIO, null, gpioAndSPMUARTSignals);

		IComStandard spm = typeHOST.getStandartById(4);
		IComSignal spmDirq = spm.getSignalById(5);
		IComSignal spmClk = spm.getSignalById(3);
		IComSignal spmCs = spm.getSignalById(4);
		IComSignal spmMosi = spm.getSignalById(2);
		IComSignal spmMiso = spm.getSignalById(1);

		setGPIO_AND_SPM_UART.add(
			spmDirq
		);
		pins[24] = new Pin(typeGPIO, null, setGPIO_AND_SPM_UART.toArray(new IComSignal[0]));

		// HOST and UART signals; each pin keeps only its own SPM signal
		IComStandard uart = typeGPIO.getStandartById(3);
		Set<IComSignal> setHOST_AND_UART = new HashSet<>(Arrays.asList(hostSignals));
		setHOST_AND_UART.addAll(Arrays.asList(uart.getSignals()));
		// Pin 25 keeps spmCs, 28 keeps spmMosi, 29 keeps spmMiso and 30 keeps spmClk; spmDirq is
		// removed from all four, so only pin 24 offers it.
		pins[25] = new Pin(typeHOST, null, removeFrom(setHOST_AND_UART, new IComSignal[] {spmDirq, spmClk, spmMosi, spmMiso}));

		pins[26] = new Pin(typeDIAG, null, diagSignals);
		pins[27] = new Pin(typeDIAG, null, diagSignals);

		pins[28] = new Pin(typeHOST, null, removeFrom(setHOST_AND_UART, new IComSignal[] {spmDirq, spmClk, spmCs, spmMiso}));
		pins[29] = new Pin(typeHOST, null, removeFrom(setHOST_AND_UART, new IComSignal[] {spmDirq, spmClk, spmCs, spmMosi}));
		pins[30] = new Pin(typeHOST, null, removeFrom(setHOST_AND_UART, new IComSignal[] {spmDirq, spmCs, spmMosi, spmMiso}));
	}

	/**
	 * Copies the set before removing, so the shared setHOST_AND_UART stays whole between pins;
	 * removing in place would make each later pin also lose the signals removed for earlier ones.
	 * Signals not in the set are skipped, and the array order follows HashSet iteration, not
	 * insertion.
	 */
	private IComSignal[] removeFrom(Set<IComSignal> from, IComSignal[] toRemove) {
		Set<IComSignal> ret = new HashSet<>(from);
		for (IComSignal signal : toRemove) {
			ret.remove(signal);
		}

		return ret.toArray(new IComSignal[0]);
	}
}
