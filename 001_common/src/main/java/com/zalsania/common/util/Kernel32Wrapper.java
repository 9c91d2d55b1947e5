/*
 * Exposes kernel32 process queries through JNA, with handles typed as long for 64-bit processes
 * and int for 32-bit ones. Both bindings load once when the class initializes, and the getters
 * return the shared proxies.
 */
package com.zalsania.common.util;

import com.sun.jna.Library;
import com.sun.jna.Native;

public class Kernel32Wrapper {

	public Kernel32Wrapper() {
	}

	private static Kernel32x64 kernel32x64 = Native.loadLibrary(
			"kernel32", Kernel32x64.class);

	private static Kernel32x86 kernel32x86 = Native.loadLibrary(
			"kernel32", Kernel32x86.class);

	public Kernel32x86 getKernel32x86() {
		return kernel32x86;
	}

	public Kernel32x64 getKernel32x64() {
		return kernel32x64;
	}

	public interface Kernel32x64 extends Library {
		/**
		 * Wow64Process is a one-element array that receives the result.
		 */
		boolean IsWow64Process(long hProcess, boolean[] Wow64Process);

		long GetCurrentProcess();

		int GetModuleFileNameW(Long hModule, char[] lpFilename, int nSize);
	}

	public interface Kernel32x86 extends Library {
		boolean IsWow64Process(int hProcess, boolean[] Wow64Process);

		int GetCurrentProcess();

		int GetModuleFileNameW(Integer hModule, char[] lpFilename, int nSize);
	}
}
