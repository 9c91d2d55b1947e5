/*
 * Holds one pin's type, its current signal and the signals it may take, and reports signal changes
 * as PROP_SIGNAL. setSignal goes through canSetSignal, which refuses every signal on a predefined
 * type and otherwise requires the signal to be in the allowed set. A refused call changes nothing
 * and fires no event.
 */
package com.zalsania.netic.core.model.internal;

import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.IPin;
import com.zalsania.netic.core.model.IPinType;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Pin extends DisposableItem implements IPin {
	private final IPinType type;
	private IComSignal signal;
	private Set<IComSignal> allowedSignals;

	
	/**
	 * The allowed set starts empty, so setSignal can never change this pin; only clearSignal can
	 * alter its signal.
	 */
	public Pin(IPinType type, IComSignal signal){
		this.type = type;
		this.signal = signal;
		allowedSignals = new HashSet<IComSignal>();
	}
	
	public Pin(IPinType type, IComSignal signal, IComSignal[] allowedSignals){
		this.type = type;
		this.signal = signal;
		this.allowedSignals = new HashSet<IComSignal>(Arrays.asList(allowedSignals));
	}

	@Override
	public boolean isEditable(){
		if(type.isPredefined())
			return false;
		else
			return true;
	}

	@Override
	public IPinType getType() {
		return type;
	}

	@Override
	public IComSignal getSignal() {
		return signal;
	}

	@Override
	public void setSignal(IComSignal signal) {
		if (canSetSignal(signal)) {
			IComSignal previousSignal = this.signal;
			this.signal = signal;

			firePropertyChange(PROP_SIGNAL, previousSignal, signal);
		}
	}
	@Override
	public boolean canSetSignal(IComSignal signal) {
		if (type.isPredefined()) {
			return false;
		}
		else {
			return allowedSignals.contains(signal);
		}
	}

	@Override
	public Pin clone() {
		// The clone gets its own allowed set, built from an array copy, but shares the type and
		// signal objects.
		return new Pin(type,  signal, allowedSignals.toArray(new IComSignal[0]));
	}

	@Override
	public void clearSignal() {
		IComSignal signal = this.signal;
		this.signal = null;
		firePropertyChange(PROP_SIGNAL, signal, null);

	}

	@Override
	public IComSignal[] getAllowedSignals() {
		return allowedSignals.toArray(new IComSignal[0]);
	}
}
