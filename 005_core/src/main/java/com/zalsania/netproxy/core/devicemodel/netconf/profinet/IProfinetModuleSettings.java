/*
 * Adds Profinet module addressing to the named settings: a module ID and slot number, submodule
 * IDs and subslot numbers, a virtual submodule ID and service IDs.
 */
package com.zalsania.netproxy.core.devicemodel.netconf.profinet;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationSettings;

public interface IProfinetModuleSettings extends INetworkIOConfigurationSettings {
	long getModuleID();
	
	void setModuleID(long moduleID);
	
	long getSlotNo();
	
	void setSlotNo(long slotNo);
	
	/**
	 * Submodule IDs are boxed Longs, so entries can be null, while subslot numbers are primitive
	 * ints.
	 */
	Long[] getSubmoduleIDs();
	
	void setSubmoduleIDs(Long[] submoduleIDs);
	
	int[] getSubslotNumbers();
	
	void setSubslotNumbers(int[] subslotNumbers);
	
	void setVirtualSubmoduleID(long virtualSubmoduleID);
	
	long getVirtualSubmoduleID();
	
	int[] getServiceIDs();
	
	void setServiceIDs(int[] serviceIDs);
}
