package com.zalsania.netproxy.shared.tlvparser.util;

import com.zalsania.netproxy.shared.utils.ByteArrayBlock;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

/**
 * This class provides static methods that can be used in conversion between various opaque data types (byte array) and
 * the primitive data types.
 */
public class DataConverter
{
	/**
	 * Fetches the byte at the startIndex position of the bytes array.
	 */
	public static byte toBit(final byte[] bytes, final int startIndex)
	{
		return bytes[startIndex];
	}

	/**
	 * Converts byte to char.
	 */
	public static char ToChar(final byte[] bytes, final int startIndex)
	{
		// Masks to 0 to 255, so byte 0xE9 gives char U+00E9 rather than a negative code.
		return (char) (bytes[startIndex] & 0xff);
	}

	/**
	 * Converts byte array to double.
	 */
	public static double ToDouble(final byte[] bytes, final int startIndex)
	{
		// Hands all bytes from startIndex to the end to the block. A startIndex past the end
		// throws from copyOfRange.
		final ByteArrayBlock block = new ByteArrayBlock(Arrays.copyOfRange(bytes, startIndex, bytes.length));

		return block.asDouble();
	}

	/**
	 * Converts byte array to int16.
	 */
	public static short ToInt16(final byte[] bytes, final int startIndex)
	{
		final ByteArrayBlock block = new ByteArrayBlock(Arrays.copyOfRange(bytes, startIndex, bytes.length));

		return block.asShort();
	}

	/**
	 * Converts byte array to int32.
	 */
	public static int ToInt32(final byte[] bytes, final int startIndex)
	{
		final ByteArrayBlock block = new ByteArrayBlock(Arrays.copyOfRange(bytes, startIndex, bytes.length));

		return block.asInteger();
	}

	/**
	 * Converts byte array to int64.
	 */
	public static long ToInt64(final byte[] bytes, final int startIndex)
	{
		final ByteArrayBlock block = new ByteArrayBlock(Arrays.copyOfRange(bytes, startIndex, bytes.length));

		return block.asLong();
	}

	/**
	 * Converts byte array to String using UTF-8 encoding.
	 */
	public static String ToString(final byte[] bytes, final int startIndex)
	{
		return ToString(bytes, startIndex, bytes.length - startIndex);
	}

	/**
	 * Converts byte array to String using UTF-8 encoding.
	 */
	public static String ToString(final byte[] bytes, final int startIndex, final int length)
	{
		// If startIndex + length runs past the end, copyOfRange pads with zero bytes, which decode
		// as NUL characters.
		return new String(Arrays.copyOfRange(bytes, startIndex, startIndex + length), StandardCharsets.UTF_8);
	}

	/**
	 * Converts byte array to unsigned int16.
	 */
	public static int ToUInt16(final byte[] bytes, final int startIndex)
	{
		// Needs two bytes from startIndex. For example, a 5-byte array allows startIndex up to 3.
		// A negative startIndex passes this check and fails in copyOfRange.
		if((bytes == null) || (startIndex > bytes.length - 2))
		{
            throw new IllegalArgumentException("The bytes does not fit to UInt16 size.");
		}

		final ByteArrayBlock block = new ByteArrayBlock(Arrays.copyOfRange(bytes, startIndex, bytes.length));

		// Masks to 0 to 65535, so the bit pattern 0xFFFF reads as 65535 rather than -1.
		return block.asShort() & 0xffff;
	}

	/**
	 * Converts byte array to unsigned int32.
	 */
	public static long ToUInt32(final byte[] bytes, final int startIndex)
	{
		// Needs four bytes from startIndex. For example, an 8-byte array allows startIndex up to
		// 4.
		if((bytes == null) || (startIndex > bytes.length - 4))
		{
            throw new IllegalArgumentException("The bytes does not fit to UInt32 size.");
		}

		final ByteArrayBlock block = new ByteArrayBlock(Arrays.copyOfRange(bytes, startIndex, bytes.length));

		// The long mask keeps the result unsigned, 0 to 4294967295. An int mask would leave it
		// sign-extended.
		return block.asInteger() & 0xffffffffL;
	}

	/**
	 * Converts byte array to unsigned int64.
	 */
	public static BigInteger ToUInt64(final byte[] bytes, final int startIndex)
	{
		final byte[] copyOfRange = Arrays.copyOfRange(bytes, startIndex, Math.min(bytes.length, startIndex + 8));
		// Reversing makes BigInteger read the bytes as little-endian. At most eight bytes are
		// used, fewer if the array ends sooner, so 01 00 gives 1.
		ArrayUtils.reverse(copyOfRange); // reverse the byte order for BigInteger

		// Signum 1 keeps the result non-negative even when the top bit is set.
		return new BigInteger(1, copyOfRange);
	}

	/**
	 * Converts UInt8 to short
	 */
	public static short ToUInt8(byte[] arrData, int offset)
	{
		// Masks to 0 to 255, so 0xFF gives 255.
		return (short) (arrData[offset] & 0xff);
	}
}
