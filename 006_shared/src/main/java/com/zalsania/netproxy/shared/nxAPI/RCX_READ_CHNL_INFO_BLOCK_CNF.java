/*
 * Wraps a received packet as a channel info block confirmation. CreatePacket returns null unless
 * the input exists and its command is 0x1e35; it then copies the header and decodes the payload
 * into a channel info block data object.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class RCX_READ_CHNL_INFO_BLOCK_CNF extends
		CIFX_PACKET {
	private RCX_READ_CHNL_INFO_BLOCK_CNF(CIFX_PACKET packet)
	{
		super(new CIFX_PACKET_HEADER(packet.getHeader()));
		
		packetData = new RCX_READ_CHNL_INFO_BLOCK_CNF_DATA();
		
		setData(packet.getData());
	}
	
	public RCX_READ_CHNL_INFO_BLOCK_CNF_DATA getChannelInfoBlockData() {
		return (RCX_READ_CHNL_INFO_BLOCK_CNF_DATA) packetData;
	}

	public static RCX_READ_CHNL_INFO_BLOCK_CNF CreatePacket(CIFX_PACKET packet)
	{
		if( packet == null )
		{
			return null;
		}
		
		if( packet.getHeader().getCmd() != 0x00001e35L )
		{
			return null;
		}
		
		return new RCX_READ_CHNL_INFO_BLOCK_CNF(packet);
	}
}
