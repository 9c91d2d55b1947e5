/*
 * Reads a .nxf firmware image and turns its header into an NxfFile holding the protocol and
 * version fields. parseFirmware loads the whole file, checks its length and the four-byte header
 * identifier, then reads little-endian fields at fixed offsets through getInt and getShort. The
 * protocol code is looked up in the static protocols table. A file too short or with an unknown
 * identifier gives null, not an exception.
 */
package com.zalsania.netproxy.shared.utils;

import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class takes the path of any .nxf firmware file that can be used on the hiNetProxy
 * and parses the protocol and version information of the firmware.
 * 
 */
public class NxfParser {

	/**
	 * Maps the protocol type code stored in the header to a FieldbusProtocol, filled once when the
	 * class loads; any code not listed here has no protocol.
	 */
	private static final Map<Short, FieldbusProtocol> protocols = new HashMap<Short, FieldbusProtocol>();
	static {
		protocols.put((short)0x04, FieldbusProtocol.CAN_OPEN);
		protocols.put((short)0x05, FieldbusProtocol.CC_LINK);
		protocols.put((short)0x08, FieldbusProtocol.DEVICE_NET);
		protocols.put((short)0x09, FieldbusProtocol.ETHER_CAT);
		protocols.put((short)0x0A, FieldbusProtocol.ETHERNET_IP);
		protocols.put((short)0x11, FieldbusProtocol.MODBUS_RTU);
		protocols.put((short)0x12, FieldbusProtocol.MODBUS_TCP);
		protocols.put((short)0x13, FieldbusProtocol.PROFIBUS_DP);
		protocols.put((short)0x15, FieldbusProtocol.PROFINET_IO);
		protocols.put((short)0x18, FieldbusProtocol.SERCOS_III);
		protocols.put((short)0x1A, FieldbusProtocol.POWERLINK);
	}
	
	/**
	 * Returns null when the file is shorter than IDENT_INFO_SIZE or its identifier matches none of
	 * the four; an IOException from reading the file is passed on to the caller.
	 */
	public static NxfFile parseFirmware(File file) throws IOException {
		byte[] fileArray = Files.readAllBytes(file.toPath());
		
		int	VERSION_INFO_OFFSET	= 0xA0;
		int	IDENT_INFO_SIZE	= 0xDF;

		int	IDENT_INFO_PROTOCOL_TYPE_OFFSET	= 198; /* NOTE: This is for protocol type as reported by firmware */
		int	NXF_HEADER_IDENTIFIER = 0xF8BEAF00;
		int	NXF_HEADER_IDENTIFIER_2 = 0xF8BEAF08;
		int NXF_HEADER_IDENTIFIER_3 = 0xF8BEAF16;
		int NXF_HEADER_IDENTIFIER_4 = 0xF8BEAF32;
		int uint16Len = 2;
		int uint32Len = 4;
		

		// The length check keeps every later read inside the array; the furthest one ends at byte
		// 200, the protocol field.
		if (fileArray.length >= IDENT_INFO_SIZE){
			List<Integer> nxfMagicCookies = new ArrayList<Integer>();
			nxfMagicCookies.add(NXF_HEADER_IDENTIFIER);
			nxfMagicCookies.add(NXF_HEADER_IDENTIFIER_2);
			nxfMagicCookies.add(NXF_HEADER_IDENTIFIER_3);
			nxfMagicCookies.add(NXF_HEADER_IDENTIFIER_4);
			// The first four bytes are read as a little-endian int and compared by value with each
			// known identifier.
			int magicCookie = getInt(fileArray, 0, uint32Len);
			if (nxfMagicCookies.contains(magicCookie)){

				// A code missing from the table gives a null protocol, so the returned NxfFile
				// reports isValid() as false.
				FieldbusProtocol protocol = getProtocol(getShort(fileArray, IDENT_INFO_PROTOCOL_TYPE_OFFSET, uint16Len));

				short major = getShort(fileArray, VERSION_INFO_OFFSET, uint16Len);
				short minor = getShort(fileArray, VERSION_INFO_OFFSET + 2, uint16Len);
				short build = getShort(fileArray, VERSION_INFO_OFFSET + 4, uint16Len);
				short revision = getShort(fileArray, VERSION_INFO_OFFSET + 6, uint16Len);
				String version = String.format("%s.%s", major,minor );
				// Build and revision are masked to their unsigned value: bytes FF FF read as short
				// -1 and become 65535, while E8 03 gives 1000; major and minor are formatted
				// straight from their short values.
				return new NxfFile(file, protocol, version, String.valueOf(build & 0xFFFF), String.valueOf(revision & 0xFFFF));
			}
		}

		return null;
	}
	
	
	/**
	 * Copies len bytes from offset into a new array and decodes them little-endian, so the bytes
	 * 01 00 00 00 give 1.
	 */
	private static int getInt(byte[] des, int offset, int len) {
		byte[] subArray = Arrays.copyOfRange(des, offset, offset + len);
		ByteBuffer buffer = ByteBuffer.wrap(subArray);
		return buffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
	}
	
	private static short getShort(byte[] des, int offset, int len) {
		byte[] subArray = Arrays.copyOfRange(des, offset, offset + len);
		ByteBuffer buffer = ByteBuffer.wrap(subArray);
		return buffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
	
	}
	
	/**
	 * Returns null for any key not in the table; for example 0x12 gives MODBUS_TCP.
	 */
	public static FieldbusProtocol getProtocol(short key) {
		return protocols.containsKey(key) ? protocols.get(key) : null;
	}
}
