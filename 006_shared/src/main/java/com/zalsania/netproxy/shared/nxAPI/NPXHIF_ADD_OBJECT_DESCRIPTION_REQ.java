/*
 * Packages object description data in a CIFX_PACKET headed by 0x20, its size and 34886.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class NPXHIF_ADD_OBJECT_DESCRIPTION_REQ extends CIFX_PACKET {
	
	public NPXHIF_ADD_OBJECT_DESCRIPTION_REQ(NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA data) {
		super(new CIFX_PACKET_HEADER(0x20, data.getDataSize(), 34886L), data);
	}
}
