/*
 * Wraps a reset request body in a packet whose header carries the body length and command 7680.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class RCX_FIRMWARE_RESET_REQ extends CIFX_PACKET 
{
	public RCX_FIRMWARE_RESET_REQ(RCX_FIRMWARE_RESET_REQ_DATA data) 
	{
		super( new CIFX_PACKET_HEADER( 0, data.getDataSize(), 7680L ), data );
	}
}
