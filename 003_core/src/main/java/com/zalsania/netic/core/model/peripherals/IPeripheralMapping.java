/*
 * Exposes the peripherals and the mapping configurations, and returns the configurations that
 * checkAffectedElements reports for a peripheral and a set of signals.
 */
package com.zalsania.netic.core.model.peripherals;

import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface IPeripheralMapping extends IDisposableItem {
	public static final String PROP_PERIPHERALS = "peripherals"; //$NON-NLS-1$
	public static final String PROP_CONFIGURATIONS = "configurations"; //$NON-NLS-1$

	public Peripherals[] getPeripherals();

	public IPeripheralMappingConfiguration[] getConfigurations();

	/**
	 * The peripheral is passed as an Integer, not as a Peripherals value.
	 */
	public IPeripheralMappingConfiguration[] checkAffectedElements(Integer peripheral, IComSignal[] signals);
}
