package org.jnetpcap.packet;

/**
 * Stand-in for jNetPcap's packet callback.
 */
public interface PcapPacketHandler<T> {

	void nextPacket(PcapPacket packet, T user);
}
