package com.zalsania.netproxy.shared.devicecom;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class CommunicatorException extends Exception {

	private static final long serialVersionUID = 142121521;

	/**
	 * Creates a new exception with a custom message.
	 *
	 * @param message Custom message.
	 */
	public CommunicatorException(String message) {
		super(message);
	}

}
