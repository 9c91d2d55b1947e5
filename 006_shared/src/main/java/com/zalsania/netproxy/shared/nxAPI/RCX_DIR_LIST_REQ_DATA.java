/*
 * Holds the payload of a directory-list request: a 32-bit channel, a 16-bit name length and the
 * name bytes, laid out little-endian after a 6-byte fixed part. setDirName and setValues keep the
 * length field equal to the name array's length, and getDataSize and getValues rely on that match.
 * makeCopy gives the copy its own name bytes and length.
 */
package com.zalsania.netproxy.shared.nxAPI;

import com.zalsania.netproxy.shared.utils.NetXConvertHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 *         Mapping to C-struct
 *         RCX_DIR_LIST_REQ_t:
 * 	        MappingItem.U32|   0|.Channel
 * 	        MappingItem.U16|   4|.DirNameLen
 * 	        MappingItem.STR|   6|.DirName Directory Name
 */
public class RCX_DIR_LIST_REQ_DATA extends CIFX_PACKET_DATA {

	private static int RCX_DIR_LIST_REQ_DATA_SIZE = 6;
	private static int RCX_DIR_LIST_REQ_DATA_OFFSET_CHANNEL_NO = 0;
	private static int RCX_DIR_LIST_REQ_DATA_OFFSET_NAME_LEN = 4;
	private static int RCX_DIR_LIST_REQ_DATA_OFFSET_NAME = 6;

	private UnsignedInt channelNo = new UnsignedInt(0L);
	private UnsignedShort dirNameLen = new UnsignedShort(0);
	private UnsignedByte[] dirName;

	@Override
	int getDataSize() {
		// The size grows with the name. Example: a 5-byte name gives 6 + 5 = 11 bytes.
		return RCX_DIR_LIST_REQ_DATA_SIZE + dirNameLen.getValue();
	}

	@Override
	void setValues(byte[] data) {
		// Fewer than 6 bytes leaves the channel, the length and the name untouched.
		if (data == null || data.length < RCX_DIR_LIST_REQ_DATA_SIZE)
			return;

		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		channelNo.setValue(dataBuffer.getInt(RCX_DIR_LIST_REQ_DATA_OFFSET_CHANNEL_NO));
		dirNameLen.setValue(dataBuffer.getShort(RCX_DIR_LIST_REQ_DATA_OFFSET_NAME_LEN));
		// The name is cut to the bytes actually present, and the stored length is rewritten to
		// match. Example: a declared length of 20 in a 10-byte buffer yields 10 - 6 = 4 name
		// bytes.
		dirName = new UnsignedByte[Math.min(dirNameLen.getValue(), data.length - RCX_DIR_LIST_REQ_DATA_OFFSET_NAME)];
		dirNameLen.setValue(dirName.length);
		for (int i = 0; i < dirName.length; i++) {
			dirName[i] = new UnsignedByte(dataBuffer.get(RCX_DIR_LIST_REQ_DATA_OFFSET_NAME + i));
		}
	}

	@Override
	byte[] getValues() {

		ByteBuffer dataBuffer = ByteBuffer.allocate(getDataSize());
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		dataBuffer.putInt(RCX_DIR_LIST_REQ_DATA_OFFSET_CHANNEL_NO, (int) channelNo.getValue());
		dataBuffer.putShort(RCX_DIR_LIST_REQ_DATA_OFFSET_NAME_LEN, (short) dirNameLen.getValue());
		// The loop runs to dirNameLen, so when that length is nonzero, dirName must be non-null
		// and hold at least that many entries.
		for (int i = 0; i < dirNameLen.getValue(); i++) {
			dataBuffer.put(RCX_DIR_LIST_REQ_DATA_OFFSET_NAME + i, (byte) dirName[i].getValue());
		}

		return dataBuffer.array();
	}

	/**
	 * Channel number (0=system)
	 */
	public UnsignedInt getChannelNo() {
		return channelNo;
	}

	/**
	 * set target channel
	 */
	public void setChannelNo(UnsignedInt channelNo) {
		this.channelNo = channelNo;
	}

	public UnsignedShort getDirNameLen() {
		return dirNameLen;
	}

	public UnsignedByte[] getDirName() {
		return dirName;

	}

	/**
	 * Directory Name; also updates the name length.
	 */
	public void setDirName(UnsignedByte[] dirName) {
		// The array itself is kept, not copied, so later changes to it show up here.
		this.dirName = dirName;
		if (this.dirName != null)
			this.dirNameLen.setValue(this.dirName.length);
		else
			this.dirNameLen.setValue(0);
	}

	public void setDirName(String dirName) {
		setDirName(NetXConvertHelper.getUBytesFromString(dirName));
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {

		RCX_DIR_LIST_REQ_DATA retVal = new RCX_DIR_LIST_REQ_DATA();
		// channelNo is shared with the copy, not duplicated. dirNameLen and the name bytes
		// are copied.
		retVal.channelNo = channelNo;
		retVal.dirNameLen = new UnsignedShort(dirNameLen.getValue());
		if (dirName != null) {
			retVal.dirName = new UnsignedByte[dirName.length];
			for (int i = 0; i < dirName.length; i++)
				retVal.dirName[i] = new UnsignedByte(dirName[i].getValue());
		}
		return retVal;
	}

}
