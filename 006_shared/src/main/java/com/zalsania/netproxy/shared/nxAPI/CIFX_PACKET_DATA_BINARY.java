/*
 * Keeps body bytes as one array held by reference on set and get; only makeCopy duplicates it, and
 * a null array reports size zero.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.util.Arrays;

public class CIFX_PACKET_DATA_BINARY extends CIFX_PACKET_DATA {
	private byte[] bytes;
	
	@Override
	int getDataSize() {
		return bytes != null ? bytes.length : 0;
	}

	@Override
	void setValues(byte[] data) {
		bytes = data;
	}

	@Override
	byte[] getValues() {
		return bytes;
	}
	
	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		CIFX_PACKET_DATA_BINARY copy = new CIFX_PACKET_DATA_BINARY();
		copy.setValues(bytes != null ? Arrays.copyOf(bytes, bytes.length) : null);
		return copy;
	}
}
