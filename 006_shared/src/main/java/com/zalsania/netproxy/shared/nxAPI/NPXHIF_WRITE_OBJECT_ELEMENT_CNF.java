/*
 * Wraps a received generic packet as a write-object-element confirmation. CreatePacket returns
 * null for a null packet or one whose header command is not NPXHIF_WRITE_OBJECT_ELEMENT_CNF.
 * Otherwise the private constructor builds a new header from the packet's header, installs a
 * zeroed confirmation data object, then passes the packet's data to setData.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class NPXHIF_WRITE_OBJECT_ELEMENT_CNF extends CIFX_PACKET
{
	
	private NPXHIF_WRITE_OBJECT_ELEMENT_CNF(CIFX_PACKET packet)
	{
		super(new CIFX_PACKET_HEADER(packet.getHeader()));
		packetData = new NPXHIF_WRITE_OBJECT_ELEMENT_CNF_DATA(0L,0L,0L,0L);
		this.setData(packet.getData());
	}
			
	public NPXHIF_WRITE_OBJECT_ELEMENT_CNF_DATA getWriteElementCnfData()
	{
		return (NPXHIF_WRITE_OBJECT_ELEMENT_CNF_DATA)packetData;
	}
	
	public static NPXHIF_WRITE_OBJECT_ELEMENT_CNF CreatePacket(CIFX_PACKET packet)
	{
		// Check params
		if (packet == null) return null;
		
		// Check command in the header
		if (packet.getHeader().getCmd() != NPX_DEFS.NPXHIF_WRITE_OBJECT_ELEMENT_CNF) return null;
		
		return new NPXHIF_WRITE_OBJECT_ELEMENT_CNF(packet);
	}	
	
	
}
