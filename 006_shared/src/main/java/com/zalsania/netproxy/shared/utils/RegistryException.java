/*
 * Checked exception for a failed Windows registry call; it keeps the raw error code and puts it in
 * the message.
 */
package com.zalsania.netproxy.shared.utils;

public class RegistryException	extends Exception {
	private int errorCode;
	private static final long serialVersionUID = 1L;
	/**
	 * The code is shown as eight uppercase hex digits, so 5 becomes 0x00000005.
	 */
	public RegistryException(int error) {
		super(String.format(
				"Error code: 0x%08X. For error codes information see: https://msdn.microsoft.com/en-us/library/windows/desktop/ms681381(v=vs.85).aspx",
				error));
		errorCode = error;
	}

	public int getErrorCode() {
		return errorCode;
	}
		
}
