package com.zalsania.netic.core.model;

/**
 * An IComSignal connects a IPin with a signal within an IComStandard 
 *
 */
public interface IComSignal {

	public abstract String getName();

	public abstract IComStandard getStandart();

	/**
	 * ComSignal sets this to 0xFF (255) when it is built without a function value.
	 */
	public abstract short getFunction();

	public abstract int getId();

}
