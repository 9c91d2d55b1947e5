/*
 * Holds the CRC32 value that a download data confirmation reports, and maps it to and from a
 * 4-byte little-endian field at offset 0.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 *         Mapping to C-struct
 *         RCX_FILE_DATA_DOWNLOAD_CNF_t:
 * 	        MappingItem.U32|   0|.CRC32  Expected CRC32 so far
 *                             4|sizeof(struct)
 */
public class RCX_FILE_DATA_DOWNLOAD_CNF_DATA extends CIFX_PACKET_DATA {

	private static int RCX_FILE_DATA_DOWNLOAD_CNF_DATA_SIZE = 4;
	private static int RCX_FILE_DATA_DOWNLOAD_CNF_DATA_OFFSET_EXP_CRC32 = 0;

	private UnsignedInt expectedCrc32 = new UnsignedInt(0L);

	@Override
	int getDataSize() {
		return RCX_FILE_DATA_DOWNLOAD_CNF_DATA_SIZE;
	}

	@Override
	void setValues(byte[] data) {
		// Input shorter than 4 bytes keeps the previous CRC value.
		if (data == null || data.length < RCX_FILE_DATA_DOWNLOAD_CNF_DATA_SIZE)
			return;

		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		expectedCrc32.setValue(dataBuffer.getInt(RCX_FILE_DATA_DOWNLOAD_CNF_DATA_OFFSET_EXP_CRC32));
	}

	@Override
	byte[] getValues() {
		ByteBuffer dataBuffer = ByteBuffer.allocate(getDataSize());
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		// The int cast keeps the low 32 bits. Example: an unsigned value of 0xFFFFFFFF becomes -1
		// and is written as bytes FF FF FF FF.
		dataBuffer.putInt(RCX_FILE_DATA_DOWNLOAD_CNF_DATA_OFFSET_EXP_CRC32, (int) expectedCrc32.getValue());

		return dataBuffer.array();
	}

	public UnsignedInt getExpectedCrc32() {
		return expectedCrc32;
	}

	public void setExpectedCrc32(UnsignedInt expectedCrc32) {
		this.expectedCrc32 = expectedCrc32;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		RCX_FILE_DATA_DOWNLOAD_CNF_DATA retVal = new RCX_FILE_DATA_DOWNLOAD_CNF_DATA();
		// The copy refers to the same UnsignedInt object, so changing its value through one
		// changes both.
		retVal.expectedCrc32 = expectedCrc32;
		return retVal;
	}

}
