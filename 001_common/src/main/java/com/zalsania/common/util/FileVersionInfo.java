/*
 * Reads the Windows version resource through JNA: the Version interface maps three functions of
 * version.dll, and VS_FIXEDFILEINFO mirrors the fixed block they return. The calls go in order:
 * GetFileVersionInfoSizeW gives the buffer size (0 on failure), GetFileVersionInfoW fills a buffer
 * of that size, and VerQueryValueW with the root sub-block points into that buffer at the fixed
 * info.
 */
package com.zalsania.common.util;

import java.util.Arrays;
import java.util.List;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.W32APIOptions;

/**
 * JNA binding of the version library, which reads the version resource of a file.
 */
public class FileVersionInfo {

	public interface Version extends Library {
		/**
		 * UNICODE_OPTIONS makes JNA pass Java strings as wide strings, which is what the W
		 * functions expect.
		 */
		Version INSTANCE = Native.loadLibrary("version", Version.class, W32APIOptions.UNICODE_OPTIONS);

		int GetFileVersionInfoSizeW(String lptstrFilename, int dwDummy);

		boolean GetFileVersionInfoW(String lptstrFilename, int dwHandle, int dwLen, Pointer lpData);

		boolean VerQueryValueW(Pointer pBlock, String lpSubBlock, PointerByReference lplpBuffer, IntByReference puLen);
	}

	public static class VS_FIXEDFILEINFO extends Structure {
		public int dwSignature;
		public int dwStrucVersion;
		/**
		 * Each version is split over two ints, each holding two 16-bit parts: MS 0x00020005 with
		 * LS 0x00010000 reads as 2.5.1.0.
		 */
		public int dwFileVersionMS;
		public int dwFileVersionLS;
		public int dwProductVersionMS;
		public int dwProductVersionLS;
		public int dwFileFlagsMask;
		public int dwFileFlags;
		public int dwFileOS;
		public int dwFileType;
		public int dwFileSubtype;
		public int dwFileDateMS;
		public int dwFileDateLS;

		public VS_FIXEDFILEINFO(Pointer p) {
			super(p);
		}

		@Override
		protected List<String> getFieldOrder() {
			// JNA lays the fields out in this order, so it must match the native struct. The
			// fields are copied from the pointed-to memory only by read().
			return Arrays.asList("dwSignature", "dwStrucVersion", "dwFileVersionMS", "dwFileVersionLS",
					"dwProductVersionMS", "dwProductVersionLS", "dwFileFlagsMask", "dwFileFlags", "dwFileOS",
					"dwFileType", "dwFileSubtype", "dwFileDateMS", "dwFileDateLS");
		}
	}
}
