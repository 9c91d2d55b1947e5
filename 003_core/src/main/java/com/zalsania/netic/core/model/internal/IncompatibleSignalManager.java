/*
 * Keeps a lazily built, process-wide table of LED signals that exclude each other, and answers
 * each query with a fresh set. LED ids 1 and 2 each conflict with ids 7 to 10, and those four each
 * conflict with 1 and 2. Ids 1 and 2 do not conflict with each other, and ids 7 to 10 do not
 * conflict among themselves.
 */
package com.zalsania.netic.core.model.internal;

import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.IIncompatibleSignalManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IncompatibleSignalManager implements IIncompatibleSignalManager {
	Map<IComSignal, IComSignal[]> map ;
	private static IncompatibleSignalManager instance = null;

	private IncompatibleSignalManager() {
		map = new HashMap<IComSignal, IComSignal[]>();
		IComSignal comRed = ComStandardList.LED.getSignalById(1);
		IComSignal comGreen = ComStandardList.LED.getSignalById(2);
		IComSignal com0Red = ComStandardList.LED.getSignalById(7); 
		IComSignal com0Green = ComStandardList.LED.getSignalById(8);
		IComSignal com1Red = ComStandardList.LED.getSignalById(9);
		IComSignal com1Green = ComStandardList.LED.getSignalById(10);
		
		// Example: the signal with LED id 7 yields {id 1, id 2}, while id 1 yields all four of ids
		// 7 to 10.
		map.put(comRed, new IComSignal[] {com0Red, com0Green, com1Red, com1Green});
		map.put(comGreen, new IComSignal[] {com0Red, com0Green, com1Red, com1Green});
		map.put(com0Red, new IComSignal[] {comRed, comGreen});
		map.put(com0Green, new IComSignal[] {comRed, comGreen});
		map.put(com1Red, new IComSignal[] {comRed, comGreen});
		map.put(com1Green, new IComSignal[] {comRed, comGreen});
	}

	/**
	 * @param signal
	 * @return the signals that cannot be used together with the given signal, an empty set if there are none
	 */
	@Override
	public Set<IComSignal> getIncompatibleSignals(IComSignal signal) {
		IComSignal[] incompatible = map.get(signal);
		// Unmapped signals, null included, get an empty set. Both branches build a new HashSet, so
		// callers may modify the result without touching the table.
		if (incompatible == null) {
			return new HashSet<IComSignal>();
		}
		return new HashSet<IComSignal>(Arrays.asList(incompatible));
	}

	public static IncompatibleSignalManager getInstance() {
		if (instance == null) {
			instance = new IncompatibleSignalManager();
		}
		return instance;
	}

}
