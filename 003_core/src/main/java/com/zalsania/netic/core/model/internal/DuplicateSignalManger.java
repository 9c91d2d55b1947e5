/*
 * Keeps a lazily built, process-wide table that pairs the UART signals with ids 1 to 3 with the
 * UART_SPM signals of the same ids, in both directions. getDuplicate is a plain map lookup, so any
 * signal outside those six gets null.
 */
package com.zalsania.netic.core.model.internal;

import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.IDuplicateSignalManager;

import java.util.HashMap;
import java.util.Map;

public class DuplicateSignalManger implements IDuplicateSignalManager {
	private Map<IComSignal, IComSignal> map;
	private static DuplicateSignalManger instance = null;

	private DuplicateSignalManger() {
		map = new HashMap<IComSignal, IComSignal>();
		// Uses the shared ComStandardList signal instances, which are the only ones the
		// identity-keyed map will later match.
		IComSignal uartRTS = ComStandardList.UART.getSignalById(3);
		IComSignal uartRXD = ComStandardList.UART.getSignalById(1);
		IComSignal uartTXD = ComStandardList.UART.getSignalById(2);
		IComSignal spmUartRTS = ComStandardList.UART_SPM.getSignalById(3);
		IComSignal spmUartRXD = ComStandardList.UART_SPM.getSignalById(1);
		IComSignal spmUartTXD = ComStandardList.UART_SPM.getSignalById(2);
		
		// Each pair is stored both ways, so getDuplicate(getDuplicate(s)) returns s for all six
		// mapped signals.
		map.put(uartRTS, spmUartRTS);
		map.put(spmUartRTS, uartRTS);
		map.put(uartRXD, spmUartRXD);
		map.put(spmUartRXD, uartRXD);
		map.put(uartTXD, spmUartTXD);
		map.put(spmUartTXD, uartTXD);
	}

	/**
	 * @param signal
	 * @return duplicate Signal, otherwise null
	 */
	@Override
	public IComSignal getDuplicate(IComSignal signal) {
		return map.get(signal);
	}

	public static DuplicateSignalManger getInstance() {
		if (instance == null) {
			instance = new DuplicateSignalManger();
		}
		return instance;
	}

}
