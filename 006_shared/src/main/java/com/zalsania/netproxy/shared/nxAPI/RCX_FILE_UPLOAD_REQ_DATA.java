package com.zalsania.netproxy.shared.nxAPI;

import com.zalsania.netproxy.shared.utils.NetXConvertHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This data object is used for all file upload requests.
 * 
 *
 */
public class RCX_FILE_UPLOAD_REQ_DATA extends CIFX_PACKET_DATA
{
	/**
	 * The 14-byte header holds the transfer type at 0, the maximum block size at 4 and the channel
	 * number at 8, each 4 bytes. The 2-byte name length is at 12, and the name bytes start at 14.
	 */
	private static int RCX_FILE_UPLOAD_REQ_DATA_SIZE           = 14;
	private static int RCX_FILE_UPLOAD_REQ_DATA_OFFSET_XFER_TYPE         = 0;
	private static int RCX_FILE_UPLOAD_REQ_DATA_OFFSET_MAX_BLOCK_SIZE            = 4;
	private static int RCX_FILE_UPLOAD_REQ_DATA_OFFSET_CHANNEL_NO             = 8;
	private static int RCX_FILE_UPLOAD_REQ_DATA_OFFSET_FILENAME_LEN             = 12;
	private static int RCX_FILE_UPLOAD_REQ_DATA_OFFSET_FILENAME             = 14;

    private UnsignedInt xferType = new UnsignedInt( 1 );
    private UnsignedInt maxBlockSize = new UnsignedInt( 0 );
    private UnsignedInt channelNo = new UnsignedInt( 0 );
    private UnsignedShort fileNameLen = new UnsignedShort(0);
    private UnsignedByte [] fileName;
    
	public RCX_FILE_UPLOAD_REQ_DATA()
	{
		
	}
	
	@Override
	int getDataSize() 
	{
		// A 12-byte name gives 14 + 12 = 26 bytes.
		return RCX_FILE_UPLOAD_REQ_DATA_SIZE +fileNameLen.getValue();
	}

	@Override
	void setValues(byte[] data) 
	{
		// Null input, or input under 14 bytes, leaves every field unchanged, including the default
		// transfer type of 1.
		if( (null != data ) && (data.length >= RCX_FILE_UPLOAD_REQ_DATA_SIZE))
		{
	    	ByteBuffer dataBuffer = ByteBuffer.wrap( data );
	    	dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
	    	
	    	xferType.setValue( dataBuffer.getInt(RCX_FILE_UPLOAD_REQ_DATA_OFFSET_XFER_TYPE )); 
	    	maxBlockSize.setValue( dataBuffer.getInt( RCX_FILE_UPLOAD_REQ_DATA_OFFSET_MAX_BLOCK_SIZE ));
	    	channelNo.setValue( dataBuffer.getInt( RCX_FILE_UPLOAD_REQ_DATA_OFFSET_CHANNEL_NO ));
	    	fileNameLen.setValue( dataBuffer.getShort( RCX_FILE_UPLOAD_REQ_DATA_OFFSET_FILENAME_LEN ));
	    	
	    	// The array is sized from the length field in the data, capped at the bytes present.
	    	fileName = new UnsignedByte[Math.min(fileNameLen.getValue(), data.length - RCX_FILE_UPLOAD_REQ_DATA_OFFSET_FILENAME)];
	    	fileNameLen.setValue(fileName.length);
	    	
	    	for( int i = 0; i<fileName.length; i++ )
	    	{
	    		fileName[i] = new UnsignedByte( dataBuffer.get( RCX_FILE_UPLOAD_REQ_DATA_OFFSET_FILENAME+i ));
	    	}
	    	
	    }
	}

	@Override
	byte[] getValues() {
    	ByteBuffer dataBuffer = ByteBuffer.allocate( getDataSize() );
    	dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
    	
    	dataBuffer.putInt( RCX_FILE_UPLOAD_REQ_DATA_OFFSET_XFER_TYPE, (int)xferType.getValue() );
    	dataBuffer.putInt( RCX_FILE_UPLOAD_REQ_DATA_OFFSET_MAX_BLOCK_SIZE, (int)maxBlockSize.getValue() );
    	dataBuffer.putInt( RCX_FILE_UPLOAD_REQ_DATA_OFFSET_CHANNEL_NO, (int)channelNo.getValue() );
    	dataBuffer.putShort( RCX_FILE_UPLOAD_REQ_DATA_OFFSET_FILENAME_LEN, (short)fileNameLen.getValue() );
    	
    	// The loop runs to fileNameLen, so fileName must hold at least that many entries.
    	for( int i = 0; i<fileNameLen.getValue(); i++ )
    	{
    		dataBuffer.put( RCX_FILE_UPLOAD_REQ_DATA_OFFSET_FILENAME + i, (byte)fileName[i].getValue());
    	}
    	
        return dataBuffer.array();	
	}

	/**
	 * Get the transfer type
	 * @return The transfer type
	 */
	public UnsignedInt getXferType() {
		return xferType;
	}

	/**
	 * Set the transfer type
	 * @param xferType The transfer type
	 */
	public void setXferType(UnsignedInt xferType) {
		this.xferType = xferType;
	}

	/**
	 * Get the  maximum block size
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
	 * Get the channel no
	 * @return The channel no
	 */
	public UnsignedInt getChannelNo() {
		return channelNo;
	}

	/**
	 * Set the channel no
	 * @param channelNo The channel no
	 */
	public void setChannelNo(UnsignedInt channelNo) {
		this.channelNo = channelNo;
	}

	/**
	 * Get the file name length
	 * @return The file name length
	 */
	public UnsignedShort getFileNameLen() {
		return fileNameLen;
	}

	/**
	 * Set the file name length
	 * @param fileNameLen The file name length
	 */
	public void setFileNameLen(UnsignedShort fileNameLen) {
		// This changes only the length field. It must still agree with fileName for getDataSize
		// and getValues to match.
		this.fileNameLen = fileNameLen;
	}

	/**
	 * Get the file name
	 * @return The file name
	 */
	public UnsignedByte[] getFileName() {
		return fileName;
	}

	/**
	 * Set the file name
	 * @param fileName The file name
	 */
	public void setFileName(UnsignedByte[] fileName) {
		this.fileName = fileName;
		// This keeps fileNameLen in step with the array. A null name stores length 0.
		if( null != this.fileName )
		{
			this.fileNameLen.setValue(this.fileName.length);
		}
		else
		{
			this.fileNameLen.setValue(0);
		}
	}
	
	/**
	 * Set the file name by string
	 * @param fileName The file name
	 */
	public void setFileName(String fileName) {
		this.setFileName(NetXConvertHelper.getUBytesFromString(fileName));
	}


	/**
	 * Make a copy of this data object
	 * @return The copy of this object
	 */
	@Override
	protected CIFX_PACKET_DATA makeCopy() 
	{
		RCX_FILE_UPLOAD_REQ_DATA retVal = new RCX_FILE_UPLOAD_REQ_DATA();
		// The copy shares the transfer type, block size and channel objects with this one; the name
		// length and name bytes are duplicated. An empty name array leaves the copy's name null.
		retVal.xferType = this.xferType;
		retVal.maxBlockSize = this.maxBlockSize;
		retVal.channelNo = this.channelNo;
		retVal.fileNameLen = new UnsignedShort(this.fileNameLen.getValue());
		
		if( (null != this.fileName) && ( this.fileName.length != 0))
		{
			retVal.fileName = new UnsignedByte[this.fileName.length];
			for(int i=0;i<this.fileName.length;i++)
			{
				retVal.fileName[i] = new UnsignedByte(this.fileName[i].getValue());
			}			
		}
		return retVal;
	}

}
