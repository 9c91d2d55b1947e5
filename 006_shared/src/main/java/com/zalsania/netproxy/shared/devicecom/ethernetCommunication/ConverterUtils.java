/*
 * Converts between byte arrays and integer values for device communication. The two readers build
 * a number from any number of bytes, and the three writers keep only the low bits of a boxed
 * value. Passing a null boxed value to a writer throws NullPointerException on unboxing.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ConverterUtils {

	public static int BytesToInt(byte[] bytes, ByteOrder byteOrder) {
		int res = 0;

		// In this branch each byte is shifted in after the previous one, so the first byte ends up
		// most significant: {0x01, 0x02} gives 0x0102 = 258.
		if (byteOrder.equals(ByteOrder.LITTLE_ENDIAN)) {
			for (int i = 0; i < bytes.length; i++) {
				res <<= 8;
				res += bytes[i] & 0xFF;
			}
		} else {
			// In this branch byte i is shifted left by 8*i, so the first byte is least
			// significant: {0x01, 0x02} gives 0x0201 = 513.
			for (int i = 0; i < bytes.length; i++) {
				res += ((long) bytes[i] & 0xFF) << (8 * i);
			}
		}
		return res;
	}
	
	public static long BytesToLong(byte[] bytes, ByteOrder byteOrder) {
		long res = 0;

		if (byteOrder.equals(ByteOrder.LITTLE_ENDIAN)) {
			for (int i = 0; i < bytes.length; i++) {
				res <<= 8;
				res += bytes[i] & 0xFF;
			}
		} else {
			for (int i = 0; i < bytes.length; i++) {
				res += ((long) bytes[i] & 0xFF) << (8 * i);
			}
		}
		return res;
	}

	public static byte ShortToUnsignedByte(final Short value, final ByteOrder byteOrder) {
		// Keeps only the low 8 bits: 300 (0x012C) gives 0x2C = 44.
		return (byte) (value & 0xff);
	}
	
	public static byte[] LongToUnsignedIntBytes(Long value, ByteOrder byteOrder) {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(byteOrder);
		// Only the low 32 bits are written, in the chosen order: 0x1_0000_0002L under BIG_ENDIAN
		// gives {0, 0, 0, 2}.
		buffer.putInt(value.intValue());
		return buffer.array();
	}
	
	public static byte[] IntToUnsignedShortBytes(Integer value, ByteOrder byteOrder) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.order(byteOrder);
		// Only the low 16 bits are written, so 65535 gives {0xFF, 0xFF} in either order.
		buffer.putShort(value.shortValue());
		return buffer.array();
	}


}
