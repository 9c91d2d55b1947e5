/*
 * Holds binary contents in memory, and each getInputStream call returns a new stream over the same
 * array, so the contents can be read more than once.
 */
package com.zalsania.netproxy.core.build.output;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BinFileContents extends FileContents {

	public BinFileContents(final String filename, final byte[] content) {
		super(filename);
		byteArray = content;
	}

	@Override
	public InputStream getInputStream() {
		return new ByteArrayInputStream(byteArray);
	}

	private final byte[] byteArray;
}
