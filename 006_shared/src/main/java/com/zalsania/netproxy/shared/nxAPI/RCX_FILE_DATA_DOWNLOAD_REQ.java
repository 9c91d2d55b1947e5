/*
 * Builds a file-download data request packet; the header's length is taken from the data's size at
 * construction.
 */
package com.zalsania.netproxy.shared.nxAPI;

/**
 * HWToolkit: File download data packet.
 */
public class RCX_FILE_DATA_DOWNLOAD_REQ extends CIFX_PACKET {

	public RCX_FILE_DATA_DOWNLOAD_REQ(RCX_FILE_DATA_DOWNLOAD_REQ_DATA data) {
		super(
				new CIFX_PACKET_HEADER(1L, data.getDataSize(),
						RCX_DEFS.RCX_FILE_DATA_DOWNLOAD_REQ),
				data);
	}

}
