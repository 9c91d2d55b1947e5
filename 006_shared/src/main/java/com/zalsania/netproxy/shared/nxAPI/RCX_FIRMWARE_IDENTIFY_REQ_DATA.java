/*
 * Holds the 4-byte body of an identify request, a single channel id stored little-endian at offset
 * 0. A new instance gets the id from setValue(-1L) rather than the 0 it was built with. setValues
 * and getValues convert that id to and from four bytes, and makeCopy hands the same id object to
 * the copy.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_FIRMWARE_IDENTIFY_REQ_DATA extends CIFX_PACKET_DATA
{
	private static int RCX_FIRMWARE_IDENTIFY_REQ_DATA_SIZE 			= 4;
	
    private static int RCX_FIRMWARE_IDENTIFY_REQ_OFFSET_CHANNEL_ID  = 0;
	
    private UnsignedInt channelId = new UnsignedInt( 0 );
    
    public RCX_FIRMWARE_IDENTIFY_REQ_DATA() 
    {
        // Overrides the 0 given at field initialisation, so a fresh request carries this id until
        // setValues or setChannelId changes it.
        channelId.setValue(-1L);
    }
	
	@Override
	int getDataSize() 
	{
        return RCX_FIRMWARE_IDENTIFY_REQ_DATA_SIZE;
	}

	@Override
	void setValues(byte[] data) 
	{
        // Null or any length other than 4 is ignored and the current id is kept.
        if( data == null || data.length != RCX_FIRMWARE_IDENTIFY_REQ_DATA_SIZE )
        {
            return;
        }
        
        ByteBuffer dataBuffer = ByteBuffer.wrap(data);
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
        
        // getInt yields a signed int, which is passed unchanged to the UnsignedInt.
        getChannelId().setValue( dataBuffer.getInt( RCX_FIRMWARE_IDENTIFY_REQ_OFFSET_CHANNEL_ID ) );
	}

	@Override
	byte[] getValues() 
	{
        /* Create our buffer structure */
        ByteBuffer dataBuffer = ByteBuffer.allocate( RCX_FIRMWARE_IDENTIFY_REQ_DATA_SIZE  );
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );

        /* Write data to buffer */
        dataBuffer.putInt( RCX_FIRMWARE_IDENTIFY_REQ_OFFSET_CHANNEL_ID, (int) getChannelId().getValue() );

        return dataBuffer.array();		
	}
	
	public UnsignedInt getChannelId() 
    {
        return channelId;
    }

    public void setChannelId(UnsignedInt channelId) 
    {
        this.channelId = channelId;
    }

    @Override
	protected CIFX_PACKET_DATA makeCopy() 
	{
    	RCX_FIRMWARE_IDENTIFY_REQ_DATA retVal = new RCX_FIRMWARE_IDENTIFY_REQ_DATA();
		
    	// The copy shares the same UnsignedInt object, so a setValue through either object's
    	// getChannelId is seen by both.
    	retVal.channelId = this.channelId;	
		
		return retVal;
	}
}
