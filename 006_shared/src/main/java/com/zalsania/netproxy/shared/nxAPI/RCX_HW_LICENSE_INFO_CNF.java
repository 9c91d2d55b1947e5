/*
 * Wraps a received packet as a license-info confirmation. CreatePacket accepts only a non-null
 * packet whose command is 0x1ef5, copies its header and hands its payload to a license-info data
 * object.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class RCX_HW_LICENSE_INFO_CNF extends
		CIFX_PACKET {

	private RCX_HW_LICENSE_INFO_CNF(CIFX_PACKET packet)
	{
		super(new CIFX_PACKET_HEADER(packet.getHeader()));
		
		packetData = new RCX_HW_LICENSE_INFO_CNF_DATA();
		
		setData(packet.getData());
	}
	
	public RCX_HW_LICENSE_INFO_CNF_DATA getLicenseInfoData() {
		return (RCX_HW_LICENSE_INFO_CNF_DATA) packetData;
	}

	public static RCX_HW_LICENSE_INFO_CNF CreatePacket(CIFX_PACKET packet)
	{
		if( packet == null )
		{
			return null;
		}
		
		if( packet.getHeader().getCmd() != 0x00001ef5L )
		{
			return null;
		}
		
		return new RCX_HW_LICENSE_INFO_CNF(packet);
	}
}
