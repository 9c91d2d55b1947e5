/*
 * Packages volatile object data in a CIFX_PACKET headed by 0x20, its size and 34892.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class NPXHIF_ADD_VOLATILE_OBJECT_REQ extends CIFX_PACKET {
	
	public NPXHIF_ADD_VOLATILE_OBJECT_REQ(NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA data) {
		super(new CIFX_PACKET_HEADER(0x20, data.getDataSize(), 34892L), data);
	}
}
