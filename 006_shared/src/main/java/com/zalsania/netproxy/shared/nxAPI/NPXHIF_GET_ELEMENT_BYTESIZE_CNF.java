/*
 * Wraps a received packet as a get-element-byte-size confirmation, accepting it only when its
 * command code is 34885, one above the request's 34884.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class NPXHIF_GET_ELEMENT_BYTESIZE_CNF extends CIFX_PACKET
{

	private NPXHIF_GET_ELEMENT_BYTESIZE_CNF(CIFX_PACKET packet)
	{
		super(new CIFX_PACKET_HEADER(packet.getHeader()));
		// Installs a zeroed typed holder so that getElementByteSizeCnfData can cast packetData.
		this.packetData = new NPXHIF_GET_ELEMENT_BYTESIZE_CNF_DATA(0,0,0);
		this.setData(packet.getData());
	}

	public NPXHIF_GET_ELEMENT_BYTESIZE_CNF_DATA getElementByteSizeCnfData()
	{
		return (NPXHIF_GET_ELEMENT_BYTESIZE_CNF_DATA)this.packetData;
	}

	/**
	 * Returns null, without throwing, for a null packet or a wrong command, so callers must check
	 * the result.
	 */
	public static NPXHIF_GET_ELEMENT_BYTESIZE_CNF CreatePacket(CIFX_PACKET packet)
	{
		if(null == packet)
		{
			return null;
		}

		if(packet.getHeader().getCmd() != 34885L)
		{
			return null;
		}

		return new NPXHIF_GET_ELEMENT_BYTESIZE_CNF(packet);
	}
}
