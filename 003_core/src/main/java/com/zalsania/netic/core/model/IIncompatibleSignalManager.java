/*
 * Reports which signals must not be used alongside a given signal.
 */
package com.zalsania.netic.core.model;

import java.util.Set;

public interface IIncompatibleSignalManager {

	public Set<IComSignal> getIncompatibleSignals(IComSignal comSignal);

}
