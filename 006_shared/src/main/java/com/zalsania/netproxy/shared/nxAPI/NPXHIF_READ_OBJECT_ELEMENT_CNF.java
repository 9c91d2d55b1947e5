/*
 * Turns a received packet with command code 34881 into a read-object-element confirmation, sizing
 * its variable element payload before the received bytes are applied.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class NPXHIF_READ_OBJECT_ELEMENT_CNF extends CIFX_PACKET
{

	private NPXHIF_READ_OBJECT_ELEMENT_CNF(CIFX_PACKET packet)
	{
		super(new CIFX_PACKET_HEADER(packet.getHeader()));
		byte[] receivedData = packet.getData();
		// Counts the received bytes past the 16-byte prefix; null data gives 0, and a shorter
		// array gives a negative count.
		int receivedDataLen = (null == receivedData) ? 0 : receivedData.length - NPXHIF_READ_OBJECT_ELEMENT_CNF_DATA.NPXHIF_READ_OBJECT_ELEMENT_DATA_SIZE;
		// The value is clamped before the int cast so a large header length cannot wrap. For
		// example, a header length of 24 and 20 received bytes give min(8, 4) = 4, while a result
		// of 0 or less leaves abData null.
		int headerDataLen = (int)Math.min(this.getHeader().getLength() - NPXHIF_READ_OBJECT_ELEMENT_CNF_DATA.NPXHIF_READ_OBJECT_ELEMENT_DATA_SIZE, (long)Integer.MAX_VALUE);
		// element data length is whatever follows the fixed part of the confirmation
		this.packetData = new NPXHIF_READ_OBJECT_ELEMENT_CNF_DATA(0,0,0, 0,Math.min(headerDataLen, receivedDataLen));
		this.setData(packet.getData());
	}

	public NPXHIF_READ_OBJECT_ELEMENT_CNF_DATA getReadElementCnfData()
	{
		return (NPXHIF_READ_OBJECT_ELEMENT_CNF_DATA)this.packetData;
	}

	/**
	 * Returns null for a null packet or another command instead of throwing, so the caller has to
	 * check the result.
	 */
	public static NPXHIF_READ_OBJECT_ELEMENT_CNF CreatePacket(CIFX_PACKET packet)
	{
		if(null == packet)
		{
			return null;
		}

		if(packet.getHeader().getCmd() != 34881L)
		{
			return null;
		}

		return new NPXHIF_READ_OBJECT_ELEMENT_CNF(packet);
	}
}
