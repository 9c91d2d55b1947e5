/*
 * Builds a data-less request packet from fixed header constants only.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class RCX_HW_LICENSE_INFO_REQ extends
		CIFX_PACKET
{
	public RCX_HW_LICENSE_INFO_REQ()
	{
		super(new CIFX_PACKET_HEADER(0x0001, 0x00000000,0x00001ef4));
	}
	
}
