package com.zalsania.netproxy.shared.nxAPI;

public class NPXHIF_WRITE_OBJECT_ELEMENT_REQ extends CIFX_PACKET 
{	
	/**
	 * The payload length is taken from data here, so set abData before constructing. Null data
	 * throws.
	 */
	public NPXHIF_WRITE_OBJECT_ELEMENT_REQ(NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA data)
	{	
		// Creates the header of the packet using the given data.
		super(new CIFX_PACKET_HEADER(0x00000020, data.getDataSize(), NPX_DEFS.NPXHIF_WRITE_OBJECT_ELEMENT_REQ), data);
				
	}
}
