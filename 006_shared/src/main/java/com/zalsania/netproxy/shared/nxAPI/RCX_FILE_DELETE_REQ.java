/*
 * Wraps delete-request data in a packet; the header's size comes from data.getDataSize() at
 * construction.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class RCX_FILE_DELETE_REQ extends CIFX_PACKET {

	public RCX_FILE_DELETE_REQ(RCX_FILE_DELETE_REQ_DATA data)
	{
		super(
				new CIFX_PACKET_HEADER(
						0L, data.getDataSize(), 
						7786L
						), 
				data);
	}
}
