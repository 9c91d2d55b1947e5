package com.zalsania.netproxy.core.build.builders.util;

import com.zalsania.netproxy.core.NetProxyException;

/**
 * Thrown when a text template cannot be loaded or rendered. It is a {@link NetProxyException}, so
 * the source file generators pass it on as their own failure.
 */
public class TemplateException extends NetProxyException {

	private static final long serialVersionUID = 1L;

	public TemplateException(final Exception cause) {
		super(cause);
	}
}
