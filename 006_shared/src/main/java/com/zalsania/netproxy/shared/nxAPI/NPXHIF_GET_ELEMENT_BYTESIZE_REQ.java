/*
 * Builds the get-element-byte-size request packet with command code 34884 and the data's 8-byte
 * size.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class NPXHIF_GET_ELEMENT_BYTESIZE_REQ extends CIFX_PACKET {
	public NPXHIF_GET_ELEMENT_BYTESIZE_REQ(NPXHIF_GET_ELEMENT_BYTESIZE_REQ_DATA data)
	{
		super(new CIFX_PACKET_HEADER(1L,data.getDataSize(),34884L),data);
	}
}
