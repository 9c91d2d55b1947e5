package com.zalsania.netic.core.model;

import java.util.Map;

/**
 * A IComStandard contain all signal that for one interface in a netic module
 */
public interface IComStandard {

	public abstract int getId();

	public abstract String getName();

	public abstract IComSignal[] getSignals();

	/**
	 * ComStandard returns null when none of its signals has the given id.
	 */
	public abstract IComSignal getSignalById(int id);
	
	/**
	 * ComStandard returns null here unless a subclass overrides this method.
	 */
	public abstract Map<Integer, IComSignal> getAutoMap();
}
