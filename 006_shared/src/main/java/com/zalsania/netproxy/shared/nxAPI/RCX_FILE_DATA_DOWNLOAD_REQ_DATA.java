/*
 * Converts a file data-block payload to and from little-endian bytes: a 32-bit block number at
 * offset 0, a 32-bit checksum at 4, and any number of data bytes from offset 8 to the end.
 * getDataSize, getValues and setValues use the same offsets, so getValues always returns 8 bytes
 * plus the data length.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_FILE_DATA_DOWNLOAD_REQ_DATA extends CIFX_PACKET_DATA {

	private static int RCX_FILE_DATA_DOWNLOAD_REQ_DATA_SIZE        = 8;
	
	private static int RCX_FILE_DATA_DOWNLOAD_REQ_DATA_OFFSET_BLOCKNO   = 0;
	private static int RCX_FILE_DATA_DOWNLOAD_REQ_DATA_OFFSET_CHKSUM    = 4;
	private static int RCX_FILE_DATA_DOWNLOAD_REQ_DATA_OFFSET_AB_DATA   = 8;
		
	private UnsignedInt    blockNo;  /* Transfer block number */
	private UnsignedInt    chkSum;   /* Checksum block data  */
	/**
	 * Stays null until setValues or setAbData assigns it; getDataSize and getValues treat null as
	 * zero data bytes.
	 */
	private UnsignedByte[] abData;   /* Variable-length block data unsigned8*/
		
	public RCX_FILE_DATA_DOWNLOAD_REQ_DATA()
	{
		blockNo = new UnsignedInt(0);
		chkSum  = new UnsignedInt(0);
	}
	
	@Override
	int getDataSize() {
		// For 100 data bytes the size is 8 + 100 = 108.
		int size = RCX_FILE_DATA_DOWNLOAD_REQ_DATA_SIZE;
		if(abData != null)
		{
			size += abData.length;
		}
		return size;
	}

	@Override
	void setValues(byte[] data) {
		
		// Null input or input under 8 bytes is dropped without error, and every field keeps its
		// earlier value.
		if (data == null || data.length < RCX_FILE_DATA_DOWNLOAD_REQ_DATA_SIZE)
		{
			return;
		}
		
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		// Bytes 05 00 00 00 at offset 0 decode to block number 5.
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		blockNo.setValue(dataBuffer.getInt(RCX_FILE_DATA_DOWNLOAD_REQ_DATA_OFFSET_BLOCKNO));
		chkSum.setValue(dataBuffer.getInt(RCX_FILE_DATA_DOWNLOAD_REQ_DATA_OFFSET_CHKSUM));
		// All bytes after the fixed 8 become data, so an input of exactly 8 bytes gives an empty
		// array, not null.
		abData = new UnsignedByte[data.length - RCX_FILE_DATA_DOWNLOAD_REQ_DATA_SIZE];	
		for (int i=0; i<abData.length; i++)
		{
			abData[i] = new UnsignedByte(dataBuffer.get(RCX_FILE_DATA_DOWNLOAD_REQ_DATA_OFFSET_AB_DATA + i));
		}
	}

	@Override
	byte[] getValues() {
		ByteBuffer dataBuffer = ByteBuffer.allocate(getDataSize());
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		dataBuffer.putInt(RCX_FILE_DATA_DOWNLOAD_REQ_DATA_OFFSET_BLOCKNO, (int) blockNo.getValue());
		dataBuffer.putInt(RCX_FILE_DATA_DOWNLOAD_REQ_DATA_OFFSET_CHKSUM, (int) chkSum.getValue());
		
		if (abData != null)
		{
			for (int i=0; i<abData.length; i++)
			{
				dataBuffer.put(RCX_FILE_DATA_DOWNLOAD_REQ_DATA_OFFSET_AB_DATA + i, (byte) abData[i].getValue());
			}
		}
		
		return dataBuffer.array();
	}

	/**
	 * @return the blockNo
	 */
	public UnsignedInt getBlockNo() {
		return blockNo;
	}

	/**
	 * @param blockNo the blockNo to set
	 */
	public void setBlockNo(UnsignedInt blockNo) {
		this.blockNo = blockNo;
	}

	/**
	 * @return the chkSum
	 */
	public UnsignedInt getChkSum() {
		return chkSum;
	}

	/**
	 * @param chkSum the chkSum to set
	 */
	public void setChkSum(UnsignedInt chkSum) {
		this.chkSum = chkSum;
	}

	/**
	 * @return the abData
	 */
	public UnsignedByte[] getAbData() {
		return abData;
	}

	/**
	 * @param abData the abData to set
	 */
	public void setAbData(UnsignedByte[] abData) {
		this.abData = abData;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		RCX_FILE_DATA_DOWNLOAD_REQ_DATA retVal = new RCX_FILE_DATA_DOWNLOAD_REQ_DATA();
		
		// The copy shares these two number objects, so setValue on either instance changes both;
		// only the data bytes are duplicated below.
		retVal.blockNo = this.blockNo;
		retVal.chkSum = this.chkSum;
		
		if (abData == null || abData.length == 0)
		{
			return retVal;
		}	
		retVal.abData = new UnsignedByte[abData.length];
		
		for (int i=0; i<abData.length; i++)
		{
			retVal.abData[i] = new UnsignedByte(abData[i].getValue());
		}
		
		return retVal;
	}
}
