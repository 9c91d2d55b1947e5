/*
 * Packet holding only a header, which stays null until setHeader assigns one.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class TLR_EMPTY_PACKET
{
	public TLR_PACKET_HEADER header;

	public TLR_PACKET_HEADER getHeader()
	{
		return header;
	}

	public void setHeader(TLR_PACKET_HEADER header)
	{
		this.header = header;
	}
}
