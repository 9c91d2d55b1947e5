package com.zalsania.netproxy.shared.nxAPI;

/**
 * An unsigned 8-bit value (0..255) held in a short, as the packet structures read and write it.
 */
public class UnsignedByte {
	private short value;

	public UnsignedByte() {
	}

	public UnsignedByte(byte value) {
		setValue(value);
	}

	public UnsignedByte(short value) {
		setValue(value);
	}

	public short getValue() {
		return value;
	}

	public void setValue(byte value) {
		this.value = (short) (value & 0xFF);
	}

	public void setValue(short value) {
		this.value = (short) (value & 0xFF);
	}
}
