package com.zalsania.netproxy.shared.utils;

import com.zalsania.netproxy.shared.nxAPI.UnsignedByte;
import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

import java.nio.charset.Charset;

/**
 * This class provides helper functions for converting values between 
 * plain Java types and the NetProxy API unsigned types.
 * 
 *
 */
public class NetXConvertHelper
{
	private static String CHARSET_NAME = "US-ASCII";
	/**
	 * This function converts the given unsigned bytes to a String.
	 * 
	 * @param ubytes array of unsigned bytes to be converted
	 * @return String containing the given unsigned bytes up to the first zero byte, trimmed.
	 */
	public static String getStringFromUBytes(UnsignedByte[] ubytes)
	{		
		// Bytes after the first zero are never copied and stay 0 in the array. trim() then strips
		// those trailing NULs along with any leading or trailing blanks. For example, "AB",0,"C"
		// yields "AB".
		byte[] bytes = new byte[ubytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// The cast keeps only the low 8 bits of each value.
			bytes[i] = (byte)ubytes[i].getValue();
			if (bytes[i] == 0) break;
		}
		
		return new String(bytes, Charset.forName(CHARSET_NAME)).trim();
	}
	
	public static UnsignedByte[] getUBytesFromString(String str)
	{		
		byte[] bytes = str.getBytes(Charset.forName(CHARSET_NAME));
		// One extra slot holds the terminating zero, so "AB" gives 3 entries. Characters outside
		// US-ASCII encode as '?'.
		UnsignedByte[] ubytes = new UnsignedByte[bytes.length + 1];
		for (int i = 0; i < ubytes.length - 1; i++) {
			ubytes[i] = new UnsignedByte(bytes[i]);
		}
		ubytes[ubytes.length - 1] = new UnsignedByte((short)0);
		
		return ubytes;
	}

	/**
	 * This function converts the given bytes to an unsigned byte array.
	 * 
	 * @param bytes array of bytes to be converted
	 * @return UnsignedByte[] array containing the passed byte array values.
	 */
	public static UnsignedByte[] getUBytesFromBytes(byte[] bytes)
	{
		UnsignedByte[] ubytes = new UnsignedByte[bytes.length];
		for (int i = 0; i < ubytes.length; i++) {
			ubytes[i] = new UnsignedByte(bytes[i]);
		}
		
		return ubytes;
	}
	public static UnsignedInt[] getUIntFromLongs(long[] longs) {
		UnsignedInt[] uints = new UnsignedInt[longs.length];
		for (int i = 0; i < uints.length; i++) {
			uints[i] = new UnsignedInt(longs[i]);
		}
		
		return uints;
	}
	
}
