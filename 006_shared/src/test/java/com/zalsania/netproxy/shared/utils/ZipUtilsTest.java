/*
 * Builds a two-level folder holding XML and binary files, zips it with ZipUtils.zipDir and unzips
 * the archive into a fresh folder with ZipUtils.unZip. It then compares each file's content and
 * relative path.
 */
package com.zalsania.netproxy.shared.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 5 and 6: a library category is zipped and unzipped into another folder. */
public class ZipUtilsTest {

	@TempDir
	Path folder;

	@Test
	public void aFolderTreeRoundTripsThroughAZip() throws Exception {
		// category is User/Drives/Sub, and its parent User/Drives is the folder that gets zipped,
		// so Sub becomes a nested entry.
		Path category = Files.createDirectories(folder.resolve("User/Drives/Sub"));
		Files.write(category.getParent().resolve("0x40000001_Motor.xml"), "<object/>".getBytes());
		Files.write(category.getParent().resolve("Range.bin"), new byte[] { 0, 1, 2, 3 });
		Files.write(category.resolve("0x40000002_Valve.xml"), "<valve/>".getBytes());
		Path zip = folder.resolve("export.zip");

		// Entries are expected relative to the zipped folder: its own name Drives must not appear
		// in the unzipped paths.
		ZipUtils.zipDir(zip.toString(), category.getParent().toString(), false);
		Path target = Files.createDirectories(folder.resolve("tmp"));
		ZipUtils.unZip(zip.toString(), target.toString());

		assertEquals("<object/>", Files.readString(target.resolve("0x40000001_Motor.xml")));
		assertArrayEquals(new byte[] { 0, 1, 2, 3 }, Files.readAllBytes(target.resolve("Range.bin")));
		// The nested file keeps its relative path Sub/ after the round trip, so folder structure
		// is preserved and not flattened.
		assertEquals("<valve/>", Files.readString(target.resolve("Sub/0x40000002_Valve.xml")));
	}
}
