/*
 * Lists the supported fieldbus protocols, each paired with a display label that toString returns.
 * Lookup works by two different keys: contains matches constant names, while fromString matches
 * labels, so a label produced by toString converts back to the same constant.
 */
package com.zalsania.netproxy.shared.devicecom;

public enum FieldbusProtocol {
	NONE("None"),
	ETHERNET_IP("EtherNet/IP"),
	PROFIBUS_DP("PROFIBUS DP"),
	PROFINET_IO("PROFINET IO"),
	ETHER_CAT("EtherCAT"),
	CAN_OPEN("CANopen"),
	DEVICE_NET("DeviceNet"),
	MODBUS_TCP("Open Modbus/TCP"),
	MODBUS_RTU("Modbus RTU"),
	POWERLINK("POWERLINK"),
	CC_LINK("CC-Link"),
	SERCOS_III("SERCOS III");


	private String label;

	/**
	 * Compares against constant names, so contains("PROFINET_IO") is true but contains("PROFINET
	 * IO") is false.
	 */
	public static boolean contains(String name)
	{
		for (FieldbusProtocol c : FieldbusProtocol.values()) {
			if (c.name().equals(name)) {
				return true;
			}
		}

		return false;
	}

	FieldbusProtocol(String label){
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Matches labels exactly and case-sensitively, e.g. "PROFINET IO" gives PROFINET_IO. An
	 * unknown label returns null, and a null argument throws NullPointerException when equals is
	 * called on it.
	 */
	public static FieldbusProtocol fromString(String protocolName) {
		if(protocolName.equals(FieldbusProtocol.NONE.label)){
			return FieldbusProtocol.NONE;
		}else if(protocolName.equals(FieldbusProtocol.ETHERNET_IP.label)){
			return FieldbusProtocol.ETHERNET_IP;
		}else if(protocolName.equals(FieldbusProtocol.PROFIBUS_DP.label)){
            return FieldbusProtocol.PROFIBUS_DP;
		}else if(protocolName.equals(FieldbusProtocol.PROFINET_IO.label)){
			return FieldbusProtocol.PROFINET_IO;
		}else if(protocolName.equals(FieldbusProtocol.ETHER_CAT.label)){
			return FieldbusProtocol.ETHER_CAT;
		}else if(protocolName.equals(FieldbusProtocol.CAN_OPEN.label)){
			return FieldbusProtocol.CAN_OPEN;
		}else if(protocolName.equals(FieldbusProtocol.DEVICE_NET.label)){
			return FieldbusProtocol.DEVICE_NET;
		}else if(protocolName.equals(FieldbusProtocol.MODBUS_TCP.label)){
			return FieldbusProtocol.MODBUS_TCP;
		}else if(protocolName.equals(FieldbusProtocol.MODBUS_RTU.label)){
			return FieldbusProtocol.MODBUS_RTU;
		}else if(protocolName.equals(FieldbusProtocol.POWERLINK.label)){
			return FieldbusProtocol.POWERLINK;
		}else if(protocolName.equals(FieldbusProtocol.CC_LINK.label)){
			return FieldbusProtocol.CC_LINK;
		}else if(protocolName.equals(FieldbusProtocol.SERCOS_III.label)){
			return FieldbusProtocol.SERCOS_III;
		}else{
			return null;
		}
	}
}
