/*
 * Writes little-endian firmware files of chosen sizes into a temporary folder and checks what
 * NxfParser.parseFirmware reads from them. It checks the protocol, version, build and revision
 * from a full header, null for a file that is too short, and an unsigned build value.
 */
package com.zalsania.netproxy.shared.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 31: the protocol and version of a firmware file come from its header. */
public class NxfParserTest {

	@TempDir
	Path folder;

	/**
	 * Builds a zero-filled file of the given size with a fixed 32-bit value at offset 0, four
	 * 16-bit fields from 0xA0 and a protocol code at offset 198. The size is part of the file
	 * name, so calls with different sizes do not overwrite each other.
	 */
	private Path firmware(int size) throws Exception {
		ByteBuffer header = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		header.putInt(0, 0xF8BEAF08);
		// The test expects 3 and 7 to come back joined as version "3.7", and 12 and 1 as the
		// separate build and revision strings.
		header.putShort(0xA0, (short) 3).putShort(0xA2, (short) 7).putShort(0xA4, (short) 12).putShort(0xA6, (short) 1);
		// Offset 198 is 0xC6. The test expects the value written here to be read as PROFINET_IO.
		header.putShort(198, (short) 0x15);
		Path file = folder.resolve("firmware" + size + ".nxf");
		Files.write(file, header.array());
		return file;
	}

	@Test
	public void readsProtocolAndVersionFromTheHeader() throws Exception {
		NxfFile nxf = NxfParser.parseFirmware(firmware(0x400).toFile());
		assertEquals(FieldbusProtocol.PROFINET_IO, nxf.getProtocol());
		assertEquals("3.7", nxf.getVersion());
		assertEquals("12", nxf.getBuild());
		assertEquals("1", nxf.getRevision());
		assertTrue(nxf.isValid());
	}

	@Test
	public void aFileShorterThanTheIdentInfoIsNoFirmware() throws Exception {
		// 0xDE is 222 bytes, which still holds every field written by firmware. Only the length
		// differs from the valid file, so parseFirmware must reject it on its length alone.
		assertNull(NxfParser.parseFirmware(firmware(0xDE).toFile()));
	}

	@Test
	public void aBuildAbove32767IsReadUnsigned() throws Exception {
		Path file = firmware(0x400);
		byte[] bytes = Files.readAllBytes(file);
		// 40000 does not fit a signed short: cast, it becomes 40000 - 65536 = -25536. The parser
		// must still report 40000.
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putShort(0xA4, (short) 40000);
		Files.write(file, bytes);
		assertEquals("40000", NxfParser.parseFirmware(file.toFile()).getBuild());
	}
}
