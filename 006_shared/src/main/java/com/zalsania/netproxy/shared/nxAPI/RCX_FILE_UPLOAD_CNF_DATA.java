package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This data object is used for all file upload confirmations.
 * 
 * 
 */
public class RCX_FILE_UPLOAD_CNF_DATA extends CIFX_PACKET_DATA
{
	/**
	 * The layout is 8 bytes: the maximum block size at offset 0 and the file length at offset 4,
	 * both 4-byte little-endian values.
	 */
	private static int RCX_FILE_UPLOAD_CNF_DATA_SIZE          = 8;
	private static int RCX_FILE_DATA_DOWNLOAD_CNF_DATA_MAX_BLOCK_SIZE         = 0;
	private static int RCX_FILE_DATA_DOWNLOAD_CNF_DATA_FILE_LENGTH            = 4;

    private UnsignedInt maxBlockSize = new UnsignedInt( 0 );
    private UnsignedInt fileLength = new UnsignedInt( 0 );
    
	public RCX_FILE_UPLOAD_CNF_DATA()
	{		
	}
	
	@Override
	int getDataSize() 
	{		
		return RCX_FILE_UPLOAD_CNF_DATA_SIZE;
	}

	@Override
	void setValues(byte[] data) 
	{
		// Null input, or input under 8 bytes, leaves both values unchanged. Bytes past offset 8
		// are ignored.
		if( (null != data ) && (data.length >= RCX_FILE_UPLOAD_CNF_DATA_SIZE))
		{
	    	ByteBuffer dataBuffer = ByteBuffer.wrap( data );
	    	dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
	    	
	    	maxBlockSize.setValue( dataBuffer.getInt(RCX_FILE_DATA_DOWNLOAD_CNF_DATA_MAX_BLOCK_SIZE )); 
	    	fileLength.setValue( dataBuffer.getInt( RCX_FILE_DATA_DOWNLOAD_CNF_DATA_FILE_LENGTH ));
	    }
	}

	@Override
	byte[] getValues() {
    	// The buffer is always exactly 8 bytes, whatever the field values are.
    	ByteBuffer dataBuffer = ByteBuffer.allocate( getDataSize() );
    	dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
    	
    	dataBuffer.putInt( RCX_FILE_DATA_DOWNLOAD_CNF_DATA_MAX_BLOCK_SIZE, (int)maxBlockSize.getValue() );
    	dataBuffer.putInt( RCX_FILE_DATA_DOWNLOAD_CNF_DATA_FILE_LENGTH, (int)fileLength.getValue() );
    	
        return dataBuffer.array();	
	}

	/**
	 * Get the maximum block size
	 * @return The maximum block size
	 */
	public UnsignedInt getMaxBlockSize() {
		return maxBlockSize;
	}

	/**
	 * Set the maximum block size
	 * @param maxBlockSize The maximum block size
	 */
	public void setMaxBlockSize(UnsignedInt maxBlockSize) {
		this.maxBlockSize = maxBlockSize;
	}
	
	/**
	 * Get the length of the file
	 * @return The length of the file
	 */
	public UnsignedInt getFileLength() {
		return fileLength;
	}

	/**
	 * Set the length of the file
	 * @param fileLength  The length of the file
	 */
	public void setFileLength(UnsignedInt fileLength) {
		this.fileLength = fileLength;
	}


	/**
	 * Make a copy of this data object
	 * @return The copy of this object
	 */
	@Override
	protected CIFX_PACKET_DATA makeCopy() 
	{
		RCX_FILE_UPLOAD_CNF_DATA retVal = new RCX_FILE_UPLOAD_CNF_DATA();
		// The copy has its own UnsignedInt objects holding the same values as this one.
		retVal.maxBlockSize.setValue( (int)this.maxBlockSize.getValue() );
		retVal.fileLength.setValue( (int)this.fileLength.getValue() );		
		return retVal;
	}
}
