package com.zalsania.netproxy.shared.devicecom;

/**
 * Checked exception carrying only a message.
 */
public class DeviceConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new exception with a custom message.
	 *
	 * @param format Custom message.
	 */
	public DeviceConnectionException(String format) {
		super(format);
	}
}
