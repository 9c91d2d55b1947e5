package com.zalsania.netproxy.core.build.builders.util;

/**
 * Thrown when a text template cannot be loaded or rendered.
 */
public class TemplateException extends Exception {

	private static final long serialVersionUID = 1L;

	public TemplateException(final Exception cause) {
		super(cause);
	}
}
