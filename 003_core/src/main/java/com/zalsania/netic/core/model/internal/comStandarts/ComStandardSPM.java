/*
 * Defines a five-signal standard and a fixed map from integer keys to its signals, which
 * getAutoMap hands out as a copy. The constructor must fill the signal array before building the
 * map, because each entry is looked up by ID in that array.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

import java.util.HashMap;
import java.util.Map;

public class ComStandardSPM extends ComStandard{

	public final static int SIGNAL_ID_MISO   = 0x01;
	public final static int SIGNAL_ID_MOSI   = 0x02;
	public final static int SIGNAL_ID_CLK    = 0x03;
	public final static int SIGNAL_ID_CS     = 0x04;
	public final static int SIGNAL_ID_DIRQ   = 0x05;
	
	/**
	 * The field initializer runs after super returns, so the map exists before the constructor
	 * body fills it.
	 */
	private Map<Integer, IComSignal> pinMap = new HashMap<>();
	
	public ComStandardSPM(int id, String name) {
		super(id, name);
		
		signals = new ComSignal[]{
			new ComSignal(SIGNAL_ID_MISO,"SPM_SPI_MISO",this,(short) 127),			
			new ComSignal(SIGNAL_ID_MOSI,"SPM_SPI_MOSI",this,(short) 127),
			new ComSignal(SIGNAL_ID_DIRQ,"SPM_SPI_DIRQn",this,(short) 127), 
			new ComSignal(SIGNAL_ID_CLK,"SPM_SPI_CLK",this,(short) 127),
			new ComSignal(SIGNAL_ID_CS,"SPM_SPI_CSn",this,(short) 127),
		};
		
		// fixed pin numbers used for automatic signal assignment
		pinMap.put(25,getSignalById(SIGNAL_ID_DIRQ));
		pinMap.put(26,getSignalById(SIGNAL_ID_CS));
		pinMap.put(29,getSignalById(SIGNAL_ID_MOSI));	
		pinMap.put(30,getSignalById(SIGNAL_ID_MISO));
		pinMap.put(31,getSignalById(SIGNAL_ID_CLK));
	}

	@Override
	public Map<Integer, IComSignal> getAutoMap() {
		// Returns a new HashMap so callers can change it without altering pinMap; the signal
		// objects themselves are shared.
		return new HashMap<>(pinMap);
	}
}
