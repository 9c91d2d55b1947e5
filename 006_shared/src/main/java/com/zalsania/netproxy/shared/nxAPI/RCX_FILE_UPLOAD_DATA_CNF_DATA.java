package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This data object is used for all file upload data confirmations.
 * 
 * 
 */
public class RCX_FILE_UPLOAD_DATA_CNF_DATA extends CIFX_PACKET_DATA
{
	/**
	 * The 8-byte header holds the block number at offset 0 and the checksum at offset 4. File data
	 * follows from offset 8 with no length field.
	 */
	private static int RCX_FILE_UPLOAD_DATA_CNF_DATA_SIZE          = 8;
	private static int RCX_FILE_UPLOAD_DATA_CNF_DATA_OFFSET_BLOCKNO         = 0;
	private static int RCX_FILE_UPLOAD_DATA_CNF_DATA_OFFSET_CHKSUM            = 4;
	private static int RCX_FILE_UPLOAD_DATA_CNF_DATA_OFFSET_AB_DATA            = 8;

    private UnsignedInt blockNo = new UnsignedInt( 0 );
    private UnsignedInt chkSum = new UnsignedInt( 0 );
    private UnsignedByte [] abData;
    
	public RCX_FILE_UPLOAD_DATA_CNF_DATA()
	{		
	}
	
	@Override
	int getDataSize() 
	{		
		// A null abData counts as zero bytes. With 100 data bytes the size is 108.
		int size = RCX_FILE_UPLOAD_DATA_CNF_DATA_SIZE;
		if( null != abData )
		{
			size += abData.length;
		}
		return size;
	}

	@Override
	void setValues(byte[] data) 
	{
		// Null input, or input under 8 bytes, leaves all fields unchanged.
		if( (null != data ) && (data.length >= RCX_FILE_UPLOAD_DATA_CNF_DATA_SIZE))
		{
	    	ByteBuffer dataBuffer = ByteBuffer.wrap( data );
	    	dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
	    	
	    	blockNo.setValue( dataBuffer.getInt(RCX_FILE_UPLOAD_DATA_CNF_DATA_OFFSET_BLOCKNO )); 
	    	chkSum.setValue( dataBuffer.getInt( RCX_FILE_UPLOAD_DATA_CNF_DATA_OFFSET_CHKSUM ));
	    	// The data length is whatever follows the header. A 72-byte input gives 64 data bytes,
	    	// and exactly 8 bytes gives an empty array, not null.
	    	abData = new UnsignedByte[data.length-RCX_FILE_UPLOAD_DATA_CNF_DATA_SIZE];
	    	for( int i = 0; i<abData.length; i++ )
	    	{
	    		abData[i] = new	UnsignedByte( dataBuffer.get( RCX_FILE_UPLOAD_DATA_CNF_DATA_OFFSET_AB_DATA+i ));
	    	}	    	
	    }
	}

	@Override
	byte[] getValues() {
    	ByteBuffer dataBuffer = ByteBuffer.allocate( getDataSize() );
    	dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
    	
    	dataBuffer.putInt( RCX_FILE_UPLOAD_DATA_CNF_DATA_OFFSET_BLOCKNO, (int)blockNo.getValue() );
    	dataBuffer.putInt( RCX_FILE_UPLOAD_DATA_CNF_DATA_OFFSET_CHKSUM, (int)chkSum.getValue() );
    	// A null abData writes only the 8-byte header.
    	if( null != abData )
    	{    	
    		for( int i = 0; i<abData.length; i++ )
    		{
    			dataBuffer.put( RCX_FILE_UPLOAD_DATA_CNF_DATA_OFFSET_AB_DATA+i, (byte)abData[i].getValue());
    		}    		
    	}
        return dataBuffer.array();	
	}

	/**
	 * Get the Block number
	 * @return The Block number
	 */
	public UnsignedInt getBlockNo() {
		return blockNo;
	}

	/**
	 * Set the block number
	 * @param blockNo The block number
	 */
	public void setBlockNo(UnsignedInt blockNo) {
		this.blockNo = blockNo;
	}
	
	/**
	 * Get the checksum of the data block
	 * @return The checksum of the data block
	 */
	public UnsignedInt getChkSum() {
		return chkSum;
	}

	/**
	 * Set the checksum of the data block
	 * @param chkSum The checksum of the data block
	 */
	public void setChkSum(UnsignedInt chkSum) {
		this.chkSum = chkSum;
	} 

	/**
	 * Get the data
	 * @return The file data
	 */
	public UnsignedByte[] getAbData() {
		return abData;
	}

	/**
	 * Set the file data
	 * @param abData The file data
	 */
	public void setAbData(UnsignedByte[] abData) {
		this.abData = abData;
	}

	/**
	 * Make a copy of this data object
	 * @return The copy of this object
	 */
	@Override
	protected CIFX_PACKET_DATA makeCopy() 
	{
		RCX_FILE_UPLOAD_DATA_CNF_DATA retVal = new RCX_FILE_UPLOAD_DATA_CNF_DATA();
		// The copy holds its own blockNo and chkSum values. An empty abData becomes null in the
		// copy, and both give a size of 8.
		retVal.blockNo.setValue( (int)this.blockNo.getValue() );
		retVal.chkSum.setValue( (int)this.chkSum.getValue() );
		
		if( (null != this.abData) && ( this.abData.length != 0))
		{
			retVal.abData = new UnsignedByte[this.abData.length];
			for(int i=0;i<this.abData.length;i++)
			{
				retVal.abData[i] = new UnsignedByte(this.abData[i].getValue());
			}
		}		
		return retVal;
	}

}
