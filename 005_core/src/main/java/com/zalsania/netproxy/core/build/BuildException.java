package com.zalsania.netproxy.core.build;

/**
 * Thrown when a build step cannot produce its output.
 */
public class BuildException extends Exception {

	private static final long serialVersionUID = 1L;

	public BuildException(final String message) {
		super(message);
	}

	public BuildException(final Throwable cause) {
		super(cause);
	}
}
