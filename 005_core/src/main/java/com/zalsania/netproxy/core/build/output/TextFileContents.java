/*
 * Holds generated text together with its charset, which defaults to UTF-8. Contents and charset
 * must not be null, and the stream is produced by encoding the text in that charset.
 */
package com.zalsania.netproxy.core.build.output;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.Validate;

public class TextFileContents extends FileContents {

	public TextFileContents(final String filename, final String contents) {
		this(filename, contents, StandardCharsets.UTF_8);
	}

	public TextFileContents(final String filename, final String contents, final Charset charset) {
		super(filename);
		this.contents = Validate.notNull(contents);
		this.charset = Validate.notNull(charset);
	}

	public String getContents() {
		return contents;
	}

	@Override
	public InputStream getInputStream() {
		// Encodes anew on each call with the same charset that getCharset reports, so the written
		// bytes and the declared file encoding agree.
		return new ByteArrayInputStream(contents.getBytes(charset));
	}

	@Override
	public String getCharset() {
		if (charset != null) {
			return charset.name();
		} else {
			return super.getCharset();
		}
	}

	private final String contents;
	private final Charset charset;
}
