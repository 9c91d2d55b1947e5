/*
 * Describes one slot: its number, module and submodule idents, name, a virtual item id, and an
 * ordered list of subslots. Subslots join the list through addSubslotConfig, which also links each
 * one back to this slot, so getParent on a subslot answers for its slot.
 */
package com.zalsania.netproxy.shared.common;

import java.util.ArrayList;
import java.util.List;

public class PNSlotBase {

    private int                   slotNumber;
    private long                  moduleIdent;
    private long                  submoduleIdent;
    private String                name;
    private List<PNSubslotBase>   subslotConfig;
    private long                  virtualSubmoduleItemId;

    public PNSlotBase(int slotNo, long moduleID, long submoduleID, String name, long virtualSubmoduleItemId){
        this.slotNumber = slotNo;
        this.moduleIdent = moduleID;
        this.submoduleIdent = submoduleID;
        this.name = name;
        this.subslotConfig = new ArrayList<PNSubslotBase>();
        this.virtualSubmoduleItemId = virtualSubmoduleItemId;
    }

    public int getSlotNumber(){
        return slotNumber;
    }

    /**
     * Linear scan in insertion order that returns the first subslot with the given number, or null
     * if none matches or the list is empty.
     */
    public PNSubslotBase getSubslotBySubslotNumber(int subslotNo){
        PNSubslotBase retVal = null;
        for(int i=0; i < subslotConfig.size(); i++){
            if(subslotConfig.get(i).getSubslotNumber() == subslotNo){
                retVal = subslotConfig.get(i);
                break;
            }
        }
        return retVal;
    }

    /**
     * Returns the live list, so subslots added through it skip addSubslotConfig and keep a null
     * parent.
     */
    public List<PNSubslotBase> getSubslotConfig(){
        return this.subslotConfig;
    }

    /**
     * Sets the back-reference before appending; duplicates are not checked, and a subslot added to
     * two slots ends up with the last one as its parent.
     */
    public void addSubslotConfig(PNSubslotBase s){
        s.setParent(this);
        this.subslotConfig.add(s);
    }

    public long getModuleID() {
        return this.moduleIdent;
    }

    public long getSubmoduleIdent() {
        return this.submoduleIdent;
    }

    public String getName(){
        return name;
    }


	public long getVirtualSubmoduleItemId() {
		return virtualSubmoduleItemId;
	}
}
