package com.zalsania.netproxy.shared.nxAPI;

import com.zalsania.netproxy.shared.utils.NetXConvertHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Delete request payload: a 4-byte channel number, a 2-byte name length, then the name bytes,
 * little-endian.
 */
public class RCX_FILE_DELETE_REQ_DATA extends CIFX_PACKET_DATA {

	/**
	 * 4 bytes of channel number plus 2 bytes of name length.
	 */
	private static int RCX_FILE_DELETE_REQ_DATA_SIZE        = 6;
	
	private static int RCX_FILE_DELETE_REQ_DATA_OFFSET_CHANNEL_NO   = 0;
	private static int RCX_FILE_DELETE_REQ_DATA_OFFSET_FILENAME_LEN = 4;
	private static int RCX_FILE_DELETE_REQ_DATA_OFFSET_FILENAME     = 6;
	
	private UnsignedInt     channelNo;    /* Communication channel number */
	private UnsignedShort   fileNameLen;  /* Length of the file name to delete     */
	private UnsignedByte[]  fileName;     /* File name to delete (Variable Length) */
	
	public RCX_FILE_DELETE_REQ_DATA()
	{
		channelNo    = new UnsignedInt(0);
		fileNameLen  = new UnsignedShort(0);
	}
	
	@Override
	int getDataSize() {
		// The size follows fileNameLen, not the array, so a 3-byte name gives 9.
		return RCX_FILE_DELETE_REQ_DATA_SIZE + fileNameLen.getValue();
	}

	@Override
	void setValues(byte[] data) {
		if (data == null || data.length < RCX_FILE_DELETE_REQ_DATA_SIZE)
		{
			return;
		}
		
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		if (data.length < RCX_FILE_DELETE_REQ_DATA_OFFSET_FILENAME
				+ Short.toUnsignedInt(dataBuffer.getShort(RCX_FILE_DELETE_REQ_DATA_OFFSET_FILENAME_LEN)))
		{
			return;
		}
		
		channelNo.setValue(dataBuffer.getInt(RCX_FILE_DELETE_REQ_DATA_OFFSET_CHANNEL_NO));
		fileNameLen.setValue(dataBuffer.getShort(RCX_FILE_DELETE_REQ_DATA_OFFSET_FILENAME_LEN));
		// The name length is taken from the input, starting right after the 6-byte fixed part.
		fileName = new UnsignedByte[fileNameLen.getValue()];
		
		for (int i=0; i<fileName.length; i++)
		{
			fileName[i] = new UnsignedByte(dataBuffer.get(RCX_FILE_DELETE_REQ_DATA_OFFSET_FILENAME + i));
		}
	}

	@Override
	byte[] getValues() {
		
		ByteBuffer dataBuffer = ByteBuffer.allocate(getDataSize());
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		dataBuffer.putInt(RCX_FILE_DELETE_REQ_DATA_OFFSET_CHANNEL_NO, (int) channelNo.getValue());
		dataBuffer.putShort(RCX_FILE_DELETE_REQ_DATA_OFFSET_FILENAME_LEN, (short) fileNameLen.getValue());
		
		// fileNameLen drives this loop, so fileName must hold at least that many entries.
		for (int i=0; i<fileNameLen.getValue(); i++ )
		{
			dataBuffer.put(RCX_FILE_DELETE_REQ_DATA_OFFSET_FILENAME + i, (byte) fileName[i].getValue());
		}
		
		return dataBuffer.array();
	}

	/**
	 * @return the channelNo
	 */
	public UnsignedInt getChannelNo() {
		return channelNo;
	}

	/**
	 * @param channelNo the channelNo to set
	 */
	public void setChannelNo(UnsignedInt channelNo) {
		this.channelNo = channelNo;
	}

	/**
	 * @return the fileNameLen
	 */
	public UnsignedShort getFileNameLen() {
		return fileNameLen;
	}

	/**
	 * @param fileNameLen the fileNameLen to set
	 */
	public void setFileNameLen(UnsignedShort fileNameLen) {
		this.fileNameLen = fileNameLen;
	}

	/**
	 * @return the fileName
	 */
	public UnsignedByte[] getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(UnsignedByte[] fileName) {
		this.fileName = fileName;
		
		if (this.fileName != null)
		{
			// The length object is updated in place.
			this.fileNameLen.setValue(this.fileName.length);
		} else {
			this.fileNameLen.setValue(0);
		}
	}

	
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		// The stored length follows the array returned by the helper.
		setFileName(NetXConvertHelper.getUBytesFromString(fileName));
	}
	
	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		RCX_FILE_DELETE_REQ_DATA retVal = new RCX_FILE_DELETE_REQ_DATA();
		
		retVal.channelNo = this.channelNo;
		// The channel number object is shared with this instance; the length and name bytes are
		// duplicated.
		retVal.fileNameLen = new UnsignedShort(this.fileNameLen.getValue());
		
		if (fileName == null || fileName.length == 0)
		{
			return retVal;
		}
		
		retVal.fileName = new UnsignedByte[fileName.length];
		for (int i=0; i<fileName.length; i++)
		{
			retVal.fileName[i] = new UnsignedByte(fileName[i].getValue());
		}
		
		
		return retVal;
	}

}
