/*
 * Typed view of a received packet whose header getCmd() is 7785: CreatePacket returns null for
 * null or any other command, otherwise copies the header and routes the data through setData into
 * the RCX_FILE_GET_MD5_CNF_DATA read by getCnfData.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class RCX_FILE_GET_MD5_CNF extends CIFX_PACKET {
	
	private RCX_FILE_GET_MD5_CNF(CIFX_PACKET packet)
	{
		super(new CIFX_PACKET_HEADER(packet.getHeader()));
		
		this.packetData = new RCX_FILE_GET_MD5_CNF_DATA();
		
		setData(packet.getData());
	}

	public RCX_FILE_GET_MD5_CNF_DATA getCnfData()
	{
		return (RCX_FILE_GET_MD5_CNF_DATA) this.packetData;
	}
	
	
	public static RCX_FILE_GET_MD5_CNF CreatePacket(CIFX_PACKET packet)
	{
		if (packet == null)
		{
			return null;
		}
		
		if (packet.getHeader().getCmd() != 7785L)
		{
			return null;
		}
		
		return new RCX_FILE_GET_MD5_CNF(packet);
	}
}
