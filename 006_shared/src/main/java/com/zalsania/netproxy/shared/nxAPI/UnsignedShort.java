package com.zalsania.netproxy.shared.nxAPI;

/**
 * An unsigned 16-bit value (0..65535) held in an int, as the packet structures read and write it.
 */
public class UnsignedShort {
	private int value;

	public UnsignedShort() {
	}

	public UnsignedShort(short value) {
		setValue(value);
	}

	public UnsignedShort(int value) {
		setValue(value);
	}

	public int getValue() {
		return value;
	}

	public void setValue(short value) {
		this.value = value & 0xFFFF;
	}

	public void setValue(int value) {
		this.value = value & 0xFFFF;
	}
}
