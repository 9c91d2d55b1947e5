/*
 * Base for the concrete standards. It stores the id and name, while subclasses fill the signals
 * array that getSignalById scans.
 */
package com.zalsania.netic.core.model.internal;

import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.IComStandard;

import java.util.Map;

public abstract class ComStandard implements IComStandard {
	private int id;
	private String name;
	protected ComSignal[] signals;

	protected ComStandard(int id , String name) {
		this.id = id;
		this.name = name;
	}
	
	@Override
	public int getId() {
		return id;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public IComSignal[] getSignals(){
		return signals;
	}

	@Override
	public IComSignal getSignalById(int id){
		// Returns the first signal with a matching id, or null when none matches.
		for (ComSignal signal : signals) {
			if(signal.getId() == id)
				return signal;
		}
		return null;
	}

	@Override
	public Map<Integer, IComSignal> getAutoMap(){
		return null;
	}
}
