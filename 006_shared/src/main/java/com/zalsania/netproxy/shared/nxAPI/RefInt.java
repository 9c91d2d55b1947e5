package com.zalsania.netproxy.shared.nxAPI;

/**
 * An int passed by reference: the JNI driver fills the field {@code value} of an out-parameter.
 */
public class RefInt {
	private int value;

	public RefInt() {
	}

	public RefInt(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
