package com.zalsania.netic.core.model;

import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * n IPin it the representation of one Pin
 *
 */
public interface IPin extends IDisposableItem {

	//to get update if the function setSignal changes 
	public static final String PROP_SIGNAL = "signal"; //$NON-NLS-1$

	public boolean isEditable();

	public IPinType getType();

	public IComSignal getSignal();

	/**
	 * A signal that canSetSignal rejects is ignored without an event. An accepted signal fires
	 * PROP_SIGNAL.
	 */
	public void setSignal(IComSignal signal);
	
	public boolean canSetSignal(IComSignal signal);

	/**
	 * Fires PROP_SIGNAL with null as the new value.
	 */
	public void clearSignal();
	
	public IComSignal[] getAllowedSignals();

}
