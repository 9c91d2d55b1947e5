/*
 * Builds a PDU with option and suboption 0xFF and an empty data array.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.pdus;

public class IdentifyAllPdu extends PduData {

	public IdentifyAllPdu() {
		super((short) 0xFF, (short) 0xFF, null, (short) 0x0);
	}
}
