/*
 * Builds a request packet whose header holds fixed constants and zero data length.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class RCX_HW_IDENTIFY_REQ extends CIFX_PACKET
{
	public RCX_HW_IDENTIFY_REQ()
	{
		super(new CIFX_PACKET_HEADER(0x0001, 0x00000000,0x00001eb8));
	}
}
