/*
 * Wraps a received packet as a file-download data confirmation. CreatePacket returns null for a
 * null packet or any other command; otherwise the private constructor copies the header and parses
 * the payload into RCX_FILE_DATA_DOWNLOAD_CNF_DATA, which getFileDownloadData returns.
 */
package com.zalsania.netproxy.shared.nxAPI;

/**
 * HWToolkit: File download data confirmation.
 */
public class RCX_FILE_DATA_DOWNLOAD_CNF extends CIFX_PACKET {

	private RCX_FILE_DATA_DOWNLOAD_CNF(CIFX_PACKET packet) {
		super(new CIFX_PACKET_HEADER(packet.getHeader()));
		packetData = new RCX_FILE_DATA_DOWNLOAD_CNF_DATA();
		setData(packet.getData());
	}

	public RCX_FILE_DATA_DOWNLOAD_CNF_DATA getFileDownloadData() {

		return (RCX_FILE_DATA_DOWNLOAD_CNF_DATA) packetData;
	}

	public static RCX_FILE_DATA_DOWNLOAD_CNF CreatePacket(CIFX_PACKET packet) {

		if (packet == null) {
			return null;
		}
		if (packet.getHeader().getCmd() != RCX_DEFS.RCX_FILE_DATA_DOWNLOAD_CNF) {
			return null;
		}
		return new RCX_FILE_DATA_DOWNLOAD_CNF(packet);
	}
}
