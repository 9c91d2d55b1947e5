/*
 * Checks that encode turns a model name into a file name without the characters \ / : * ? " < > |
 * or control characters, that a file of that name can be created, and that decode restores the
 * name.
 */
package com.zalsania.netproxy.shared.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3, 4, 10, 11, 15: model names become file names and come back unchanged. */
public class FileNameEncoderTest {

	@TempDir
	Path folder;

	@Test
	public void namesWithIllegalCharactersRoundTripThroughAFile() throws Exception {
		for (String name : new String[] { "PROFINET IO Variant(1)", "a/b\\c:d*e?f\"g<h>i|j", "100%", "tab\tÄ€" }) {
			String encoded = FileNameEncoder.encode(name);
			// The tab in the last name counts as a control character here, so it must be escaped
			// too.
			assertFalse(encoded.matches(".*[\\\\/:*?\"<>|\\p{Cntrl}].*"), encoded);
			Files.createFile(folder.resolve(encoded + ".xml"));
			// decode gets the whole file name, extension included, and must hand back the .xml
			// suffix as it was.
			assertEquals(name + ".xml", FileNameEncoder.decode(folder.resolve(encoded + ".xml").getFileName().toString()));
		}
		// Spaces and parentheses need no escaping, so this name must come back unchanged.
		assertEquals("PROFINET IO Variant(1)", FileNameEncoder.encode("PROFINET IO Variant(1)"));
	}
}
