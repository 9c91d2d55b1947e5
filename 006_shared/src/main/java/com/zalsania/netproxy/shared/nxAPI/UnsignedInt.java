package com.zalsania.netproxy.shared.nxAPI;

/**
 * An unsigned 32-bit value (0..4294967295) held in a long, as the packet structures read and write
 * it. The JNI driver returns its status codes in this type: it constructs it with {@code (J)V} and
 * reads the field {@code value}.
 */
public class UnsignedInt {
	private long value;

	public UnsignedInt() {
	}

	public UnsignedInt(short value) {
		setValue(value & 0xFFFF);
	}

	public UnsignedInt(int value) {
		setValue(value);
	}

	public UnsignedInt(long value) {
		setValue(value);
	}

	public long getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value & 0xFFFFFFFFL;
	}

	public void setValue(long value) {
		this.value = value & 0xFFFFFFFFL;
	}
}
