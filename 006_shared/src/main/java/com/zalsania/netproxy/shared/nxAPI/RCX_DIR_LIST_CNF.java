/*
 * Wraps a received packet as a directory-list confirmation. CreatePacket returns null for a null
 * packet or a non-matching command; otherwise the header is copied and the payload is parsed as
 * RCX_DIR_LIST_CNF_DATA.
 */
package com.zalsania.netproxy.shared.nxAPI;

/**
 * HWToolkit: Confirmation of content list.
 */
public class RCX_DIR_LIST_CNF extends CIFX_PACKET {

	private RCX_DIR_LIST_CNF(CIFX_PACKET packet) {
		super(new CIFX_PACKET_HEADER(packet.getHeader()));
		packetData = new RCX_DIR_LIST_CNF_DATA();
		setData(packet.getData());
	}

	public RCX_DIR_LIST_CNF_DATA getCnfData() {
		return (RCX_DIR_LIST_CNF_DATA) packetData;
	}

	public static RCX_DIR_LIST_CNF CreatePacket(CIFX_PACKET packet) {

		if (packet == null) {
			return null;
		}
		if (packet.getHeader().getCmd() != RCX_DEFS.RXT_DIR_LIST_CNF) {
			return null;
		}
		return new RCX_DIR_LIST_CNF(packet);
	}
}
