/*
 * Integer status codes. CIFX_NO_ERROR is 0, and the CIFX_ codes starting with 0x800A are negative
 * as Java ints because their top bit is set.
 */
package com.zalsania.netproxy.shared.nxAPI;

public final class cifXError {

    public static final int NXAPI_NO_ENTRIES = 0x12;
    
	public static final int CIFX_NO_ERROR = 0;

	public static final int CIFX_INVALID_POINTER = 0x800A0001;

	public static final int CIFX_INVALID_BOARD = 0x800A0002;

	public static final int CIFX_INVALID_CHANNEL = 0x800A0003;

	public static final int CIFX_INVALID_HANDLE = 0x800A0004;

	public static final int CIFX_INVALID_PARAMETER = 0x800A0005;

	public static final int CIFX_FUNCTION_FAILED = 0x800A0009;

}
