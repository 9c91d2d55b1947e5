/*
 * Converts a hex string or a non-negative BigInteger to its magnitude as little-endian bytes with
 * no leading zero bytes. Zero gives an empty array and a negative value gives null.
 */
package com.zalsania.netproxy.ui.utils;

import java.math.BigInteger;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class ToByteArrayHelper {

	public static byte[] convert(String hexString) throws NumberFormatException {
		BigInteger bigInt = new BigInteger(hexString, 16);
		return convert(bigInt);
	}

	public static byte[] convert(BigInteger bigInt) {

		if (bigInt.signum() == 0) {
			return new byte[0];
		}

		// toByteArray is big-endian with a sign byte, so 0x80 gives {0x00, 0x80} and skipping
		// leading zeros leaves {0x80}. Reversing then turns 0x0102 into {0x02, 0x01}.
		if (bigInt.signum() > 0) {
			byte[] byteArrayFrom = bigInt.toByteArray();

			int from = 0;
			for (; from < byteArrayFrom.length; from++) {
				if (byteArrayFrom[from] != 0) {
					break;
				}
			}

			byte[] byteArray = Arrays.copyOfRange(byteArrayFrom, from, byteArrayFrom.length);
			ArrayUtils.reverse(byteArray);

			return byteArray;
		}

		return null;
	}

}
