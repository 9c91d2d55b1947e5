package com.zalsania.netproxy.shared.devicecom;

/**
 * Checked exception that can carry the return code reported by the driver.
 */
public class DeviceDriverException extends Exception {

	private static final long	serialVersionUID	= 1L;
	private final long			returnCode;

	/**
	 * Creates a new exception with a custom message. Return code defaults to
	 * zero.
	 * 
	 * @param message
	 *            Custom message.
	 */
	public DeviceDriverException(String message) {
		// Zero is used when no driver code is available.
		this(message, 0);
	}

	/**
	 * Creates a new exception with a return code and custom message.
	 * 
	 * @param message
	 *            Custom message.
	 * @param returnCode
	 *            Sets the return code.
	 */
	public DeviceDriverException(String message, long returnCode) {
		super(message);
		this.returnCode = returnCode;
	}

	/**
	 * Returns the driver return code that caused this exception.
	 * 
	 * @return The driver return code.
	 */
	public long getReturnCode() {
		return returnCode;
	}

}
