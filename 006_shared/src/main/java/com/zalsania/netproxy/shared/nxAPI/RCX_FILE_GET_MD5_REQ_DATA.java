package com.zalsania.netproxy.shared.nxAPI;

import com.zalsania.netproxy.shared.utils.NetXConvertHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This data object is used for all get md5 requests.
 * 
 */
public class RCX_FILE_GET_MD5_REQ_DATA extends CIFX_PACKET_DATA
{
	/**
	 * The fixed part is 6 bytes: a 4-byte channel number at offset 0 and a 2-byte name length at
	 * offset 4. The name bytes follow from offset 6.
	 */
	private static int RCX_DIR_LIST_REQ_DATA_SIZE           = 6;
	private static int RCX_DIR_LIST_REQ_DATA_OFFSET_CHANNEL_NO         = 0;
	private static int RCX_DIR_LIST_REQ_DATA_OFFSET_NAME_LEN           = 4;
	private static int RCX_DIR_LIST_REQ_DATA_OFFSET_NAME      = 6;

    private UnsignedInt channelNo = new UnsignedInt(0);
    private UnsignedShort fileNameLen = new UnsignedShort(0);
    private UnsignedByte[] fileName;
    
	public RCX_FILE_GET_MD5_REQ_DATA()
	{
		
	}
	
	@Override
	int getDataSize() 
	{
		// The size grows with the stored name length. A 10-byte name gives 6 + 10 = 16 bytes.
		return RCX_DIR_LIST_REQ_DATA_SIZE+fileNameLen.getValue();
	}

	@Override
	void setValues(byte[] data) 
	{
		// Null input, or input shorter than 6 bytes, leaves every field unchanged.
		if( (null != data ) && (data.length >= RCX_DIR_LIST_REQ_DATA_SIZE))
		{
	    	ByteBuffer dataBuffer = ByteBuffer.wrap( data );
	    	dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
	    	
	    	channelNo.setValue(dataBuffer.getInt( RCX_DIR_LIST_REQ_DATA_OFFSET_CHANNEL_NO ));
	    	fileNameLen.setValue(dataBuffer.getShort( RCX_DIR_LIST_REQ_DATA_OFFSET_NAME_LEN ));
	    	// The name array is sized from the length field in the data, capped at the bytes present.
	    	fileName = new UnsignedByte[Math.min(fileNameLen.getValue(), data.length - RCX_DIR_LIST_REQ_DATA_OFFSET_NAME)];
	    	fileNameLen.setValue(fileName.length);
	    	for(int i=0;i<fileName.length;i++)
	    	{
	    		fileName[i] = new UnsignedByte(dataBuffer.get( RCX_DIR_LIST_REQ_DATA_OFFSET_NAME+i ));
	    	}		
	    }
	}

	@Override
	byte[] getValues() 
	{
    	ByteBuffer dataBuffer = ByteBuffer.allocate( getDataSize() );
    	dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
    	
    	dataBuffer.putInt( RCX_DIR_LIST_REQ_DATA_OFFSET_CHANNEL_NO ,(int)channelNo.getValue());
    	dataBuffer.putShort( RCX_DIR_LIST_REQ_DATA_OFFSET_NAME_LEN ,(short)fileNameLen.getValue());
    	for(int i=0;i<fileNameLen.getValue();i++)
    	{
    		dataBuffer.put( RCX_DIR_LIST_REQ_DATA_OFFSET_NAME+i, (byte)fileName[i].getValue() );
    	}
    	
        return dataBuffer.array();	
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
	public UnsignedShort getDirNameLen() {
		return fileNameLen;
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
	 * @param dirName The file name
	 */
	public void setFileName(UnsignedByte[] dirName) {
		this.fileName = dirName;
		if(null != this.fileName)
		{
			// This keeps fileNameLen in step with the array, so getDataSize and getValues agree. A
			// null name stores length 0.
			this.fileNameLen.setValue(this.fileName.length);
		}
		else
		{
			this.fileNameLen.setValue(0);
		}
			
	}

	/**
	 * Set the file name by string
	 * @param dirName The file name
	 */
	public void setFileName(String dirName) {
		this.setFileName(NetXConvertHelper.getUBytesFromString(dirName));
	}

	/**
	 * Make a copy of this data object
	 * @return The copy of this object
	 */
	@Override
	protected CIFX_PACKET_DATA makeCopy() 
	{
		
		RCX_FILE_GET_MD5_REQ_DATA retVal = new RCX_FILE_GET_MD5_REQ_DATA();
		// The copy gets its own channelNo and fileNameLen objects and its own name bytes.
		// An empty name array leaves the copy's name null.
		retVal.channelNo.setValue((int)this.channelNo.getValue());
		retVal.fileNameLen.setValue(this.fileNameLen.getValue());
		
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
