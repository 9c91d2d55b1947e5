/*
 * Base for generated output: a relative file name that must not be null, contents supplied by
 * subclasses as a stream, and a charset name that defaults to UTF-8.
 */
package com.zalsania.netproxy.core.build.output;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.Validate;

public abstract class FileContents {

	public abstract InputStream getInputStream();

	public FileContents(final String filename) {
		this.filename = Validate.notNull(filename);
	}

	public String getFilename() {
		return filename;
	}

	private final String filename;

	public String getCharset() {
		return StandardCharsets.UTF_8.name();
	}
}
