/*
 * Holds the 4-byte little-endian maximum block size of a download confirmation and converts it to
 * and from bytes.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_FILE_DOWNLOAD_CNF_DATA extends CIFX_PACKET_DATA {

	private static int RCX_FILE_DOWNLOAD_CNF_DATA = 4;
	private UnsignedInt maxBlockSize;  /* Maximum file transfer block size */
	
	public RCX_FILE_DOWNLOAD_CNF_DATA()
	{
		maxBlockSize = new UnsignedInt(0);
	}
	
	@Override
	int getDataSize() {
		return RCX_FILE_DOWNLOAD_CNF_DATA;
	}

	@Override
	void setValues(byte[] data) {
				
		// Only an input of exactly 4 bytes is decoded; anything else, including null, leaves the
		// previous value.
		if (data == null || data.length != RCX_FILE_DOWNLOAD_CNF_DATA)
		{
			return;
		}
		
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		// Bytes 00 02 00 00 read little-endian give 512.
		maxBlockSize.setValue(dataBuffer.getInt(0));
	}

	@Override
	byte[] getValues() {		
		ByteBuffer dataBuffer = ByteBuffer.allocate(getDataSize());
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		dataBuffer.putInt(0, (int) maxBlockSize.getValue());
		
		return dataBuffer.array();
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

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		RCX_FILE_DOWNLOAD_CNF_DATA retVal = new RCX_FILE_DOWNLOAD_CNF_DATA();
		// The copy shares the same UnsignedInt object, so setValue on one shows in the other.
		retVal.maxBlockSize = this.maxBlockSize;
		
		return retVal;
	}

}
