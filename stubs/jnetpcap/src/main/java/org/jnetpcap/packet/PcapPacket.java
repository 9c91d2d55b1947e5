package org.jnetpcap.packet;

import java.util.Arrays;

/**
 * Stand-in for jNetPcap's captured packet: the frame's bytes.
 */
public class PcapPacket {

	private final byte[] data;

	public PcapPacket(byte[] data) {
		this.data = data;
	}

	/** The captured length in bytes. */
	public int size() {
		return data.length;
	}

	/** A copy of {@code size} bytes from {@code index}; bytes past the frame's end read as 0. */
	public byte[] getByteArray(int index, int size) {
		return Arrays.copyOfRange(data, index, index + size);
	}
}
