/*
 * Writes small config.nxd files into a temporary folder, a 224-byte zeroed block followed by TLV
 * records, and checks which entries TLVParser.parse reads back: typed start, command and EOF
 * entries, null for an unknown type, and nothing for a cut-off record.
 */
package com.zalsania.netproxy.shared.tlvparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalsania.netproxy.shared.tlvparser.npx.TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA;
import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandEntry;
import com.zalsania.netproxy.shared.tlvparser.types.TLVEOFEntry;
import com.zalsania.netproxy.shared.tlvparser.types.TLVStartEntry;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 30: a config.nxd is read back into its TLV entries and NPX commands. */
public class TLVParserTest {

	@TempDir
	Path folder;

	/**
	 * Record layout: little-endian 2-byte type and 2-byte value length, the value, then zero
	 * padding to a multiple of 4; a 3-byte value gives 4 + 4 = 8 bytes. The 0xFFFF record is
	 * written unpadded.
	 */
	private static void entry(ByteArrayOutputStream out, int type, byte[] value) {
		ByteBuffer buffer = ByteBuffer.allocate(4 + (value.length + 3) / 4 * 4).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort((short) type).putShort((short) value.length).put(value);
		out.write(buffer.array(), 0, type == 0xFFFF ? 4 + value.length : buffer.capacity());
	}

	/**
	 * Command payload of 20 bytes of ints starting with 0x8846 and the object id, 12 bytes of two
	 * ints and two shorts, then the names, each ending in NUL; for "Motor" and "speed" that is 32
	 * + 12 = 44 bytes.
	 */
	private static byte[] addObjectDescription(long objectId, String name, String elementName) {
		byte[] names = (name + "\0" + elementName + "\0").getBytes(StandardCharsets.UTF_8);
		ByteBuffer buffer = ByteBuffer.allocate(4 + 16 + 12 + names.length).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(0x8846).putInt((int) objectId).putInt(0).putInt(1).putInt(0);
		buffer.putInt(0).putInt(0).putShort((short) 7).putShort((short) 4).put(names);
		return buffer.array();
	}

	@Test
	public void parsesTheCommandsOfAnNxdFileAndKeepsUnknownEntriesAsNull() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[224]);
		entry(out, 0x0001, new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 });
		entry(out, 0x0002, addObjectDescription(0x40000001L, "Motor", "speed"));
		// An unknown type with 3 bytes, padded to 4, so the parser must skip it and still reach
		// the EOF record.
		entry(out, 0x0005, new byte[] { 9, 9, 9 });
		entry(out, 0xFFFF, new byte[0]);
		Path nxd = folder.resolve("config.nxd");
		Files.write(nxd, out.toByteArray());

		TLVParser parser = new TLVParser();
		parser.parse(nxd.toString());

		List<?> entries = parser.getEntries();
		assertEquals(4, parser.getNumberOfTLVEntries());
		assertInstanceOf(TLVStartEntry.class, entries.get(0));
		TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA description = assertInstanceOf(
				TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA.class,
				((TLVCommandEntry) entries.get(1)).getTlvCommandData());
		assertEquals(0x40000001L, description.getObjectId());
		assertEquals("Motor", description.getObjectName());
		assertEquals(List.of("speed"), description.getElementNames());
		assertEquals(4, description.getElementDescriptions().get(0).getElementByteSize());
		assertNull(entries.get(2), "an entry of an unknown type");
		assertInstanceOf(TLVEOFEntry.class, entries.get(3));
	}

	@Test
	public void aRecordCutOffByTheEndOfTheFileIsNotKept() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[224]);
		entry(out, 0x0001, new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 });
		byte[] command = addObjectDescription(0x40000001L, "Motor", "speed");
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		entry(record, 0x0002, command);
		// Keeps the 4-byte header and 22 of the command's 44 bytes, so the file ends inside the
		// record.
		out.write(record.toByteArray(), 0, 4 + command.length / 2);
		Path nxd = folder.resolve("config.nxd");
		Files.write(nxd, out.toByteArray());

		TLVParser parser = new TLVParser();
		parser.parse(nxd.toString());

		// Only the start entry is kept; the cut record is dropped and there is no EOF record.
		assertEquals(1, parser.getNumberOfTLVEntries());
		assertInstanceOf(TLVStartEntry.class, parser.getEntries().get(0));
	}
}
