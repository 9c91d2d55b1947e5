/*
 * Describes a netIc project's pin assignment. It holds three pin configurations (NIC, SPM and
 * custom) and marks one of them as active. The active one can be reached as an object or as an
 * index, and getConfigurationIndex converts a configuration to its index. Setting the active
 * configuration is reported as PROP_ACTIVE_CONFIG. The isStandardMapped and isOneOfStandardMapped
 * queries take a standard, optionally narrowed by a com channel and a signal array.
 */
package com.zalsania.netic.core.model;

import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface IPinAssignment extends IDisposableItem {
	/**
	 * property for firePropertyChange in setActiveConfig
	 */
	public static final String PROP_ACTIVE_CONFIG = "activeConfiguration"; //$NON-NLS-1$

	public IPinConfiguration getPinConfigNIC();
	
	public IPinConfiguration getPinConfigSPM();

	public IPinConfiguration getPinConfigCustom();
	
	public IPinConfiguration getActiveConfiguration();
	
	/**
	 * fires a property change event for PROP_ACTIVE_CONFIG
	 * @param activeConfig
	 */
	public void setActiveConfiguration(IPinConfiguration activeConfig);
	
	public int getActiveConfigurationIndex();
	
	public void setActiveConfigurationIndex(int activeConfig);

	public int getConfigurationIndex(IPinConfiguration activeConfiguration);

	public INetIcProject getProject();

	public boolean isStandardMapped(IComStandard standard);

	public boolean isOneOfStandardMapped(IComStandard standart);

	public boolean isStandardMapped(IComStandard standard, Integer comChannel, IComSignal[] signals);

	public boolean isOneOfStandardMapped(IComStandard standard, Integer comChannel, IComSignal[] signals);

}
