/*
 * Describes one pin kind with its allowed standards and signals. Pin refuses any signal change on
 * a predefined type.
 */
package com.zalsania.netic.core.model;

/**
 * n IPinType contains the information for one pin
 *
 */
public interface IPinType {

	public abstract int getId();

	public abstract String getName();

	public abstract IComStandard[] getStandarts();

	public abstract IComSignal[] getSignals();

	public abstract boolean isPredefined();

	public abstract boolean isSignalAllowed(IComSignal signal);

	public abstract IComStandard getStandartById(int id);

}
