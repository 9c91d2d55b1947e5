/*
 * Checks ReplaceTransformer.getInputStream: each test writes the expected bytes into a temporary
 * replacement.class, passes a three-byte original stream together with that file's URL, and
 * compares everything the returned stream yields with the file's contents.
 */
package com.zalsania.transformer.provisional;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 32: the transformer hands on the replacement's bytes in place of the original ones. */
public class ReplaceTransformerTest {

	@TempDir
	Path folder;

	/**
	 * Reads the result to its end; try-with-resources closes the returned stream afterwards.
	 */
	private byte[] transform(byte[] replacement) throws Exception {
		File file = Files.write(folder.resolve("replacement.class"), replacement).toFile();
		InputStream original = new ByteArrayInputStream(new byte[] { 1, 2, 3 });
		try (InputStream result = new ReplaceTransformer().getInputStream(original, file.toURI().toURL())) {
			return result.readAllBytes();
		}
	}

	@Test
	public void returnsTheReplacementsBytesBeyondOneReadBuffer() throws Exception {
		byte[] replacement = new byte[10000];
		for (int i = 0; i < replacement.length; i++) {
			// i*31 truncated to a byte gives a varied pattern, e.g. i=5 gives 155, stored as -101,
			// so dropped or reordered bytes show up in the comparison.
			replacement[i] = (byte) (i * 31);
		}
		assertArrayEquals(replacement, transform(replacement));
	}

	@Test
	public void anEmptyReplacementGivesAnEmptyStream() throws Exception {
		// A zero-length file must give an empty result, not the three original bytes.
		assertArrayEquals(new byte[0], transform(new byte[0]));
	}
}
