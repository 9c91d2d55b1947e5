/*
 * Encodes and decodes a file download request payload: four little-endian 32-bit fields at offsets
 * 0, 4, 8 and 12, a 16-bit name length at 16, and the name bytes from 18. getDataSize, getValues
 * and setValues all rely on the name length matching fileName, which setValues and both
 * setFileName overloads maintain. Input shorter than 18 bytes is ignored, leaving prior values.
 * makeCopy duplicates the name bytes but shares the numeric field objects with the original.
 */
package com.zalsania.netproxy.shared.nxAPI;

import com.zalsania.netproxy.shared.utils.NetXConvertHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_FILE_DOWNLOAD_REQ_DATA extends CIFX_PACKET_DATA {

	/**
	 * Fixed part is four 4-byte fields plus a 2-byte name length, 4 * 4 + 2 = 18; the name starts
	 * right after it.
	 */
	private static int RCX_FILE_DOWNLOAD_REQ_DATA_SIZE        = 18;
	
	private static int RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_XFER_TYPE       = 0;
	private static int RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_MAX_BLOCK_SIZE  = 4;
	private static int RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_FILE_LENGTH     = 8;
	private static int RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_CHANNEL_NO      = 12;
	private static int RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_FILENAME_LEN    = 16;
	private static int RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_FILENAME        = 18;
	
	private UnsignedInt     xferType;      /* Transfer type */
	private UnsignedInt     maxBlockSize;  /* Maximum file transfer block size */
	private UnsignedInt     fileLength;    /* Length of file transfer */
	private UnsignedInt     channelNo;     /* Communication channel number */
	/**
	 * Both setValues and setFileName leave this equal to fileName's length, and getDataSize and
	 * getValues depend on that.
	 */
	private UnsignedShort   fileNameLen;   /* Length of the name of the file to download */ 
	private UnsignedByte[]  fileName;      /* File name (Variable Length) */
	
	public RCX_FILE_DOWNLOAD_REQ_DATA()
	{
		xferType      = new UnsignedInt(0);
		maxBlockSize  = new UnsignedInt(0);
		fileLength    = new UnsignedInt(0);
		channelNo     = new UnsignedInt(0);
		fileNameLen   = new UnsignedShort(0);
	}
	
	@Override
	int getDataSize() {
		// A 9-byte name gives 18 + 9 = 27 bytes.
		return RCX_FILE_DOWNLOAD_REQ_DATA_SIZE + this.fileNameLen.getValue();
	}

	@Override
	void setValues(byte[] data) {
		// Null input or input under 18 bytes is ignored, and all fields keep their earlier values.
		if (data == null || data.length < RCX_FILE_DOWNLOAD_REQ_DATA_SIZE)
		{
			return;
		}
		
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		xferType.setValue(dataBuffer.getInt(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_XFER_TYPE));
		maxBlockSize.setValue(dataBuffer.getInt(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_MAX_BLOCK_SIZE));
		fileLength.setValue(dataBuffer.getInt(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_FILE_LENGTH));
		channelNo.setValue(dataBuffer.getInt(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_CHANNEL_NO));
		fileNameLen.setValue(dataBuffer.getShort(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_FILENAME_LEN));
		
		// The name length comes from the input, capped at the bytes present from offset 18, and
		// the name bytes are read from offset 18.
		fileName = new UnsignedByte[Math.min(fileNameLen.getValue(), data.length - RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_FILENAME)];
		// Replacing the object rather than calling setValue means a copy that shared the old
		// object keeps the raw length read above. Example: a 22-byte input whose length field says
		// 10 yields a 4-byte name, a length of 4, and a data size of 22.
		fileNameLen = new UnsignedShort(fileName.length);
		
		for (int i=0; i<fileName.length; i++)
		{
			fileName[i] = new UnsignedByte(dataBuffer.get(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_FILENAME + i));
		}
	}

	@Override
	byte[] getValues() {
				
		ByteBuffer dataBuffer = ByteBuffer.allocate(getDataSize());
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		dataBuffer.putInt(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_XFER_TYPE, (int)xferType.getValue());
		dataBuffer.putInt(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_MAX_BLOCK_SIZE, (int)maxBlockSize.getValue());
		dataBuffer.putInt(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_FILE_LENGTH, (int)fileLength.getValue());
		dataBuffer.putInt(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_CHANNEL_NO, (int)channelNo.getValue());
		// getValues writes exactly fileNameLen name bytes, so fileName must hold at least that
		// many entries.
		dataBuffer.putShort(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_FILENAME_LEN, (short) fileNameLen.getValue());
		
		// Filename values
		for (int i=0; i<fileNameLen.getValue(); i++)
		{
			dataBuffer.put(RCX_FILE_DOWNLOAD_REQ_DATA_OFFSET_FILENAME + i, (byte) fileName[i].getValue());
		}
				
		return dataBuffer.array();
	}

	/**
	 * @return the xferType
	 */
	public UnsignedInt getXferType() {
		return xferType;
	}

	/**
	 * @param xferType the xferType to set
	 */
	public void setXferType(UnsignedInt xferType) {
		this.xferType = xferType;
	}

	/**
	 * @return the maxBlockSize
	 */
	public UnsignedInt getMaxBlockSize() {
		return maxBlockSize;
	}

	/**
	 * @param maxBlockSize the maxBlockSize to set
	 */
	public void setMaxBlockSize(UnsignedInt maxBlockSize) {
		this.maxBlockSize = maxBlockSize;
	}

	/**
	 * @return the fileLength
	 */
	public UnsignedInt getFileLength() {
		return fileLength;
	}

	/**
	 * @param fileLength the fileLength to set
	 */
	public void setFileLength(UnsignedInt fileLength) {
		this.fileLength = fileLength;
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
			// A new object is stored each time, so a reference taken earlier from getFileNameLen
			// no longer follows the length.
			this.fileNameLen = new UnsignedShort(this.fileName.length);
		} else {
			this.fileNameLen = new UnsignedShort(0);
		}
	}
	
	public void setFileName(String fileName)
	{
		setFileName(NetXConvertHelper.getUBytesFromString(fileName));
	}
	
	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		RCX_FILE_DOWNLOAD_REQ_DATA retVal = new RCX_FILE_DOWNLOAD_REQ_DATA();
		
		retVal.xferType = this.xferType;
		retVal.maxBlockSize = this.maxBlockSize;
		retVal.fileLength = this.fileLength;
		retVal.channelNo = this.channelNo;
		// The numeric objects, including fileNameLen, are shared with this instance; only the name
		// bytes are duplicated.
		retVal.fileNameLen = this.fileNameLen;
		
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
