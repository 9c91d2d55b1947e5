/*
 * Builds a directory-list request packet; the header's length is taken from the data's size once,
 * at construction.
 */
package com.zalsania.netproxy.shared.nxAPI;

/**
 * HWToolkit: Request content list.
 */
public class RCX_DIR_LIST_REQ extends CIFX_PACKET {

	public RCX_DIR_LIST_REQ(RCX_DIR_LIST_REQ_DATA data) {
		super(new CIFX_PACKET_HEADER(1L, data.getDataSize(), RCX_DEFS.RCX_DIR_LIST_REQ),
				data);
	}

}
