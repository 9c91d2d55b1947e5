package com.zalsania.netproxy.shared.utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link DataInputStream} (big-endian {@code readShort}, {@code readInt} …) that also reads
 * little-endian values with the {@code readLittle…} methods.
 */
public class LittleEndianInputStream extends DataInputStream {

	public LittleEndianInputStream(InputStream in) {
		super(in);
	}

	public short readLittleShort() throws IOException {
		return Short.reverseBytes(readShort());
	}

	public int readLittleInt() throws IOException {
		return Integer.reverseBytes(readInt());
	}

	public long readLittleLong() throws IOException {
		return Long.reverseBytes(readLong());
	}

	public float readLittleFloat() throws IOException {
		return Float.intBitsToFloat(readLittleInt());
	}

	public double readLittleDouble() throws IOException {
		return Double.longBitsToDouble(readLittleLong());
	}
}
