package com.zalsania.netproxy.shared.utils;

import com.zalsania.common.util.Advapi32Wrapper;
import com.sun.jna.Native;

import java.nio.charset.StandardCharsets;

/**
 * This Class enables accessing and modifying registry values in Windows.
 * The code used in this class calls the native advapi32 functions through JNA.
 *
 */
public class RegistryModifier {
	/**
	 * These predefined root handles exceed Integer.MAX_VALUE, so they are stored as negative ints
	 * with the same bits.
	 */
	public final static int HKEY_CLASSES_ROOT = 0x80000000;
	public final static int HKEY_CURRENT_USER = 0x80000001;
	public final static int HKEY_LOCAL_MACHINE = 0x80000002;
	
	/**
	 * One wrapper is shared by all calls, both reads and writes.
	 */
	private static Advapi32Wrapper advapi32= new Advapi32Wrapper();
	/**
	 * This function reads String Values out of the registry.
	 * 
	 * @param hKey HKEY_CURRENT_USER || HKEY_CLASSES_ROOT || HKEY_LOCAL_MACHINE
	 * @param subKey path of the registry key
	 * @param valueName Name of String value
	 * @return String the value, or an empty string if the value does not exist
	 */
	public static String getRegistryStringValue(int hKey, String subKey, String valueName) throws RegistryException {
		String returnValue = "";
		
		// A 64-bit JVM uses the binding with long handles, and any other value uses the one with
		// int handles.
		String jvmArch = System.getProperty("sun.arch.data.model");
		if(jvmArch.equals("64")){
			long[] hkeyPointer = new long[1];
			long[] lpdwDisposition = new long[1];
			
			// toCharArray adds no terminator, and the W functions expect NUL-terminated strings.
			subKey += "\0";
			valueName += "\0";
			
			// This creates the key when it is missing, so even a read can add an empty key.
			int result = advapi32.getAdvapi32x64().RegCreateKeyExW(
					hKey,
					subKey.toCharArray(),
					0,
					null,
					0,
					0x20019,
					0,
					hkeyPointer,
					lpdwDisposition);
            if (result != 0) throw new RegistryException(result);
			// The first query passes no buffer and only fetches the data size in bytes.
			int[] lpcbData = new int[1];
			result = advapi32.getAdvapi32x64().RegQueryValueExW(
					hkeyPointer[0],
					valueName.toCharArray(),
					0,
					null,
					null,
					lpcbData);
			
			if(result == 0) {
				// Bytes are halved into UTF-16 chars, so 12 bytes give 6 chars including the NUL.
				char[] value = new char[lpcbData[0] / 2 ];
				result = advapi32.getAdvapi32x64().RegQueryValueExW(
						hkeyPointer[0],
						valueName.toCharArray(),
						0,
						null,
						value,
						lpcbData);
				if(result == 0 ) {
					// Native.toString stops at the first NUL.
					returnValue += Native.toString(value);
				}
			} else if (result == 2) { // ERROR_FILE_NOT_FOUND
				advapi32.getAdvapi32x64().RegCloseKey(hkeyPointer[0]);
				return "";
			}
			// The key is closed before any throw, so a failed query does not leave the handle
			// open.
			advapi32.getAdvapi32x64().RegCloseKey(hkeyPointer[0]);
            if (result != 0) throw new RegistryException(result);
		} else {
			// This branch is the same sequence as the 64-bit one, using int handles.
			int[] hkeyPointer = new int[1];
			int[] lpdwDisposition = new int[1];
			
			subKey += "\0";
			valueName += "\0";
			
			int result = advapi32.getAdvapi32x86().RegCreateKeyExW(
					hKey,
					subKey.toCharArray(),
					0,
					null,
					0,
					0x20019,
					0,
					hkeyPointer,
					lpdwDisposition);
            if (result != 0) throw new RegistryException(result);
			int[] lpcbData = new int[1];
			result = advapi32.getAdvapi32x86().RegQueryValueExW(
					hkeyPointer[0],
					valueName.toCharArray(),
					0,
					null,
					null,
					lpcbData);
			
			if(result == 0) {
				char[] value = new char[lpcbData[0] / 2 ];
				result = advapi32.getAdvapi32x86().RegQueryValueExW(
						hkeyPointer[0],
						valueName.toCharArray(),
						0,
						null,
						value,
						lpcbData);
				if(result == 0) {
					returnValue += Native.toString(value);
				}
				
			} else if (result == 2) { // ERROR_FILE_NOT_FOUND
				advapi32.getAdvapi32x86().RegCloseKey(hkeyPointer[0]);
				return "";
			}
			advapi32.getAdvapi32x86().RegCloseKey(hkeyPointer[0]);
            if (result != 0) throw new RegistryException(result);
		}
		
		return returnValue;
		
	}

	/**
	 * This method changes the String Value, a given value name with a value in the registry is set to.
	 * 
	 * @param hKey HKEY_CURRENT_USER || HKEY_CLASSES_ROOT || HKEY_LOCAL_MACHINE
	 * @param subKey path of the registry key
	 * @param valueName Name of String value
	 * @param value New String value
	 * @return true if change succeeded
	 */
	public static boolean setRegistryStringValue(int hKey, String subKey, String valueName, String value) throws RegistryException {
		String jvmArch = System.getProperty("sun.arch.data.model");
		if(jvmArch.equals("64")){
			long[] hkeyPointer = new long[1];
			long[] lpdwDisposition = new long[1];
			
			subKey += "\0";
			valueName += "\0";
			
			int result = advapi32.getAdvapi32x64().RegCreateKeyExW(
					hKey,
					subKey.toCharArray(),
					0,
					null,
					0,
					0xF003F,
					0,
					hkeyPointer,
					lpdwDisposition);
            if (result != 0) throw new RegistryException(result);

			if(result == 0) {
				value += "\0";
				// The data is the UTF-16LE bytes including the appended NUL, and the length is
				// their byte count, so "ab" gives 6.
				result = advapi32.getAdvapi32x64().RegSetValueExW(
						hkeyPointer[0],
						valueName.toCharArray(),
						0,
						1,
						value.getBytes(StandardCharsets.UTF_16LE),
						value.getBytes(StandardCharsets.UTF_16LE).length);
			}
			advapi32.getAdvapi32x64().RegCloseKey(hkeyPointer[0]);
            if (result != 0) throw new RegistryException(result);
		} else {
			int[] hkeyPointer = new int[1];
			int[] lpdwDisposition = new int[1];
			
			subKey += "\0";
			valueName += "\0";
			
			int result = advapi32.getAdvapi32x86().RegCreateKeyExW(
					hKey,
					subKey.toCharArray(),
					0,
					null,
					0,
					0xF003F,
					0,
					hkeyPointer,
					lpdwDisposition);
            if (result != 0) throw new RegistryException(result);
			if(result == 0) {
				value += "\0";
				result = advapi32.getAdvapi32x86().RegSetValueExW(
						hkeyPointer[0],
						valueName.toCharArray(),
						0,
						1,
						value.getBytes(StandardCharsets.UTF_16LE),
						value.getBytes(StandardCharsets.UTF_16LE).length);
			}
			advapi32.getAdvapi32x86().RegCloseKey(hkeyPointer[0]);
            if (result != 0) throw new RegistryException(result);
		}
		
		// This never returns false; every failure throws RegistryException.
		return true;
	}
}
