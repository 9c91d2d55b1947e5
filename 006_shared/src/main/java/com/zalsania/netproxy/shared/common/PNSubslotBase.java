/*
 * Describes one subslot by number and submodule ID, plus a back-reference to its slot, which stays
 * null until PNSlotBase.addSubslotConfig sets it.
 */
package com.zalsania.netproxy.shared.common;

public class PNSubslotBase {

    private int subslotNumber;
    private long submoduleID;
    private PNSlotBase parentSlot;

    public PNSubslotBase(int subslotNumber, long submoduleID){
        this.subslotNumber = subslotNumber;
        this.submoduleID = submoduleID;
        this.parentSlot = null;
    }

    /**
     * Defaults to subslot 0 with submodule ID 0.
     */
    public PNSubslotBase(){
        this(0,0);
    }

    public int getSubslotNumber(){
        return subslotNumber;
    }

    public long getSubmoduleID(){
        return submoduleID;
    }

    public void setParent(PNSlotBase slot){
        parentSlot = slot;
    }

    public PNSlotBase getParent(){
        return parentSlot;
    }
}
