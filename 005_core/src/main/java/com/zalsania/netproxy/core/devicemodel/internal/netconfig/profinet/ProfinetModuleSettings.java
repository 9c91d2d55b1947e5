/*
 * A plain holder for one module's Profinet identifiers: module ID, slot number, submodule IDs
 * paired with subslot numbers, a virtual submodule ID and service IDs. The setters store values
 * without firing change events. toString writes a one-line summary that includes the submodules.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.NetworkIOConfigurationSettings;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModuleSettings;

public class ProfinetModuleSettings extends NetworkIOConfigurationSettings implements
        IProfinetModuleSettings {

    private long moduleID;
    private long slotNo;
    /**
     * submoduleIDs and subslotNumbers are read as pairs by position.
     */
    private Long[] submoduleIDs;
    private int[] subslotNumbers;
    /**
     * Holds -1 until a virtual submodule ID is set.
     */
    private long virtualSubmoduleId = -1;
    private int[] serviceIDs;

    @Override
    public long getModuleID() {
        return moduleID;
    }

    @Override
    public void setModuleID(long moduleID) {
        this.moduleID = moduleID;
    }

    @Override
    public long getSlotNo() {
        return slotNo;
    }

    @Override
    public void setSlotNo(long slotNo) {
        this.slotNo = slotNo;
    }

    @Override
    public Long[] getSubmoduleIDs() {
        return submoduleIDs;
    }

    @Override
    public void setSubmoduleIDs(Long[] submoduleIDs) {
        this.submoduleIDs = submoduleIDs;
    }

    @Override
    public int[] getSubslotNumbers() {
        return subslotNumbers;
    }

    @Override
    public void setSubslotNumbers(int[] submoduleNumbers) {
        this.subslotNumbers = submoduleNumbers;
    }

    @Override
    public void setVirtualSubmoduleID(long id) {
        virtualSubmoduleId = id;
    }

    @Override
    public long getVirtualSubmoduleID() {
        return virtualSubmoduleId;
    }

	@Override
	public int[] getServiceIDs() {
		return serviceIDs;
	}

	@Override
	public void setServiceIDs(int[] serviceIDs) {
		this.serviceIDs = serviceIDs;
	}
	
    @Override
    public String toString() {
        String retVal = subslotNumbers == null || submoduleIDs == null ||
                subslotNumbers.length != submoduleIDs.length ? "" : "";

        // name comes from the superclass settings.
        retVal = String.format("\nProfinetModuleSettings: %s / ModuleID: %s / Slot Number: %s",
                name, moduleID, slotNo);

        // The loop reads submoduleIDs at every subslot position, so a non-empty subslotNumbers
        // needs a submoduleIDs array that is not null and at least as long. For example, subslots
        // [1] with IDs [7] append " ID: 7 - Subslot: 1".
        if (subslotNumbers != null && subslotNumbers.length != 0) {

            retVal += "/ Submodules:";
            for (int i = 0; i < subslotNumbers.length; i++) {
                retVal += String.format(" ID: %s - Subslot: %s", submoduleIDs[i],
                        subslotNumbers[i]);
            }
        }

        retVal += "\n";
        
        return retVal;
    }
}
