/*
 * Wraps caller-supplied request data in a packet whose header length comes from that data.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class RCX_READ_CHNL_INFO_BLOCK_REQ extends
		CIFX_PACKET {

	public RCX_READ_CHNL_INFO_BLOCK_REQ(RCX_READ_CHNL_INFO_BLOCK_REQ_DATA data) {
		super(new CIFX_PACKET_HEADER(0x0001, data.getDataSize(),0x00001e34), data);
	}
}
