/*
 * Holds one directory entry from a content-list confirmation and converts it to and from a fixed
 * 24-byte little-endian block: a 16-byte name at offset 0, a 32-bit size at 16 and a type byte at
 * 20. setValues fills the fields from raw bytes, getValues writes them back in the same layout,
 * and makeCopy builds a second entry from this one.
 */
package com.zalsania.netproxy.shared.nxAPI;

import com.zalsania.netproxy.shared.utils.NetXConvertHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *
 * Confirmation data of content list
 *
 *         Mapping to C-struct
 *         RCX_DIR_LIST_CNF_DATA_t:
 * 	        MappingItem.U8[16]|   0|.Name  File name (null terminated, ASCII)
 * 	        MappingItem.U32   |  16|.Size  File size (0 for subdirectories)
 * 	        MappingItem.U8    |  20|.Type  Type flag (1=Directory, 2=Normal File)
 *                               24|sizeof(struct)
 */
public class RCX_DIR_LIST_CNF_DATA extends CIFX_PACKET_DATA {

	private static int RCX_DIR_LIST_CNF_DATA_SIZE = 24;
	private static int RCX_DIR_LIST_CNF_DATA_OFFSET_NAME = 0;
	private static int RCX_DIR_LIST_CNF_DATA_OFFSET_SIZE = 16;
	private static int RCX_DIR_LIST_CNF_DATA_OFFSET_TYPE = 20;

	// FileName (Null terminated, ASCII)
	private UnsignedByte[] name = new UnsignedByte[16];
	{
		for (int i = 0; i < name.length; i++) {
			name[i] = new UnsignedByte();
		}
	}
	// File Size (Null bytes for subdirectories)
	private UnsignedInt size = new UnsignedInt();
	// Type Flag (1=Directory, 2-Normal File)
	private UnsignedByte fileType = new UnsignedByte();

	@Override
	int getDataSize() {
		return RCX_DIR_LIST_CNF_DATA_SIZE;
	}

	@Override
	void setValues(byte[] data) {

		// Input shorter than 24 bytes leaves every field unchanged instead of being read partly;
		// bytes past 24 are ignored.
		if (data == null || data.length < RCX_DIR_LIST_CNF_DATA_SIZE) {
			return;
		}

		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		for (int i = 0; i < name.length; i++) {
			name[i] = new UnsignedByte(dataBuffer.get(RCX_DIR_LIST_CNF_DATA_OFFSET_NAME + i));
		}

		size.setValue(dataBuffer.getInt(RCX_DIR_LIST_CNF_DATA_OFFSET_SIZE));
		fileType.setValue(dataBuffer.get(RCX_DIR_LIST_CNF_DATA_OFFSET_TYPE));
	}

	@Override
	byte[] getValues() {

		// Bytes 21 to 23 are never written and stay zero, which keeps the block at the full
		// 24-byte struct size.
		ByteBuffer dataBuffer = ByteBuffer.allocate(getDataSize());
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		for (int i = 0; i < name.length; i++) {
			dataBuffer.put(RCX_DIR_LIST_CNF_DATA_OFFSET_NAME + i, (byte) name[i].getValue());
		}

		dataBuffer.putInt(RCX_DIR_LIST_CNF_DATA_OFFSET_SIZE, (int) size.getValue());
		dataBuffer.put(RCX_DIR_LIST_CNF_DATA_OFFSET_TYPE, (byte) fileType.getValue());
		return dataBuffer.array();
	}

	public static short TYPE_FOLDER = 1;
	public static short TYPE_FILE = 2;

	public String getName() {
		return NetXConvertHelper.getStringFromUBytes(name);
	}

	public UnsignedByte getFileType() {
		return fileType;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		RCX_DIR_LIST_CNF_DATA retVal = new RCX_DIR_LIST_CNF_DATA();
		// size and fileType are the same objects in both entries, so a later change to one shows
		// in the other; only the name bytes become new objects.
		retVal.size = size;
		retVal.fileType = fileType;
		for (int i = 0; i < 16; i++) {
			retVal.name[i] = new UnsignedByte(name[i].getValue());
		}
		return retVal;
	}

}
