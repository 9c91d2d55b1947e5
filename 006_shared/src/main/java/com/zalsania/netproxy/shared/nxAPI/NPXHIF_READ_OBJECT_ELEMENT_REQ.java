/*
 * Builds the read-object-element request packet with command code 34880 and the data's 16-byte
 * size.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class NPXHIF_READ_OBJECT_ELEMENT_REQ extends CIFX_PACKET {
	public NPXHIF_READ_OBJECT_ELEMENT_REQ(NPXHIF_READ_OBJECT_ELEMENT_REQ_DATA data)
	{
		super(new CIFX_PACKET_HEADER(1L,data.getDataSize(),34880L),data);
	}
}
