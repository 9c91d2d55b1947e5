/*
 * Holds the starting settings for a PROFINET configuration in public mutable fields: the slot 0
 * description, the first slot, module and submodule idents and mapping ID for user modules, and an
 * alarm-support flag.
 */
package com.zalsania.netproxy.shared.common;

public class PNInformation {
	public PNSlotBase slot0;
	public int initialSlotForUserModules;
	public long initialModuleIdentForUserModules;
	public long initialSubmoduleIdentForUserModules;
	public int initialMappingID;
	public boolean supportAlarms;


	/**
	 * Copies the arguments into the fields unchanged, with no validation, so slot0 may be null.
	 */
	public PNInformation(PNSlotBase slot0, int initialSlotForUserModules,
			long initialModuleIdentForUserModules,
			long initialSubmoduleIdentForUserModules, int initialMappingID,
			boolean supportAlarms) {
		super();
		this.slot0 = slot0;
		this.initialSlotForUserModules = initialSlotForUserModules;
		this.initialModuleIdentForUserModules = initialModuleIdentForUserModules;
		this.initialSubmoduleIdentForUserModules = initialSubmoduleIdentForUserModules;
		this.initialMappingID = initialMappingID;
		this.supportAlarms = supportAlarms;
	}

	
 
}
