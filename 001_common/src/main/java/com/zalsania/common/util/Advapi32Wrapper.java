/*
 * Binds the Windows registry functions of advapi32 through JNA in two forms: one passes handles as
 * 64-bit long values and the other as 32-bit int values, so callers choose the interface that
 * matches the process word size. Both proxies are loaded in static initializers when the class
 * initializes. The instance getters return those shared proxies.
 */
package com.zalsania.common.util;

import com.sun.jna.Library;
import com.sun.jna.Native;

public class Advapi32Wrapper

{
	public Advapi32Wrapper() {

	}

	private static Advapi32x64 advapi64 = Native.loadLibrary(
			"advapi32", Advapi32x64.class);

	private static Advapi32x86 advapi86 = Native.loadLibrary(
			"advapi32", Advapi32x86.class);

	public Advapi32x64 getAdvapi32x64() {
		return advapi64;
	}

	public Advapi32x86 getAdvapi32x86() {
		return advapi86;
	}

	public interface Advapi32x64 extends Library {

		int RegQueryValueExW(long hKey, char[] lpValueName, long lpReserved,
				int[] lpType, char[] lpData, int[] lpcbData);

		/**
		 * phkResult is a one-element array that JNA fills with the opened key handle, and the
		 * caller closes that handle with RegCloseKey. Each int return value is a Win32 status
		 * code, where zero means success.
		 */
		int RegOpenKeyExW(long hKey, char[] lpSubKey, int ulOptions,
				int samDesired, long[] phkResult);

		int RegCloseKey(long hKey);

		int RegCreateKeyExW(long hKey, char[] lpSubKey, int Reserved,
				char[] lpClass, int dwOptions, int samDesired,
				long lpSecurityAttributes, long[] phkResult,
				long[] lpdwDisposition);

		int RegSetValueExW(long hKey, char[] lpValueName, int Reserved,
				int dwType, byte[] lpData, int cbData);
	}

	public interface Advapi32x86 extends Library {

		int RegQueryValueExW(int hKey, char[] lpValueName, int lpReserved,
				int[] lpType, char[] lpData, int[] lpcbData);

		int RegOpenKeyExW(int hKey, char[] lpSubKey, int ulOptions,
				int samDesired, int[] phkResult);

		int RegCloseKey(int hKey);

		int RegCreateKeyExW(int hKey, char[] lpSubKey, int Reserved,
				char[] lpClass, int dwOptions, int samDesired,
				int lpSecurityAttributes, int[] phkResult,
				int[] lpdwDisposition);

		int RegSetValueExW(int hKey, char[] lpValueName, int Reserved,
				int dwType, byte[] lpData, int cbData);
	}

}
