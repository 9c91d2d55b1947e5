package com.zalsania.netproxy.core.devicemodel.netconf.profinet;

import java.util.ArrayList;
import java.util.List;

public enum ProfinetAcyclicMappingAccess {
	/**
	 * Read is 0 and so has no bit of its own, which is why fromBitfield adds it unconditionally.
	 */
	Read    (0x0),
	Config  (0x1),
	Write   (0x2);
	
	
	
	private final int access;
	
	private ProfinetAcyclicMappingAccess(int access){
		this.access= access;
	}


	/**
	 * @return the access value
	 */
	public int getValue() {
		return access;
	}
	
	/**
	 * @return the matching access, or null for an unknown value
	 */
	public static ProfinetAcyclicMappingAccess fromValue(int service) {
		// This takes a single value, not a bitfield, so 3 gives null here.
		switch (service) {
			case 0:	return Read;
			case 1: return Config;
			case 2: return Write;
			default:
				return null;
		}
	}
	
	/**
	 * Read is always included; Config and Write are added when their bits are set.
	 */
	public static ProfinetAcyclicMappingAccess[] fromBitfield(int bitfield) {
		List<ProfinetAcyclicMappingAccess> accesList = new ArrayList<ProfinetAcyclicMappingAccess>();
		// Testing Read's bit would always pass, since anything masked with 0 equals 0.
		accesList.add(Read);
		
		if ( (bitfield & Config.getValue()) == Config.getValue()) accesList.add(Config);
		// Examples: 0 gives [Read]; 2 gives [Read, Write]; 3 gives [Read, Config, Write]. Bits
		// above 0x2 are ignored.
		if ( (bitfield & Write.getValue())  == Write.getValue())  accesList.add(Write);
		
		return accesList.toArray(new ProfinetAcyclicMappingAccess[0]);
	}
	
	@Override
	public String toString() {
		return this.name();
	}
	
	/**
	 * This default also matches what fromBitfield(0) returns on its own.
	 */
	public static ProfinetAcyclicMappingAccess getDefault() {
		return Read;
	}
	
	
}
