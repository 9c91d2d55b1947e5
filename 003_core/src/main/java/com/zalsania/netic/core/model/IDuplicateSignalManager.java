/*
 * Finds the signal paired with a given one as its duplicate.
 */
package com.zalsania.netic.core.model;

public interface IDuplicateSignalManager {

	public IComSignal getDuplicate(IComSignal comSignal);

}
