/*
 * Holds the 8-byte little-endian body of a reset request. The body is a time-to-reset value at
 * offset 0 and a mode field at offset 4. Only the time is kept as state. getValues always writes 0
 * as the mode, and setValues reads only the time, so a mode in incoming bytes is dropped.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_FIRMWARE_RESET_REQ_DATA extends CIFX_PACKET_DATA 
{
	private static int RCX_FIRMWARE_RESET_REQ_DATA_SIZE 			= 8;
	
    private static int RCX_FIRMWARE_RESET_REQ_DATA_OFFSET_TIME_TO_RESET = 0;
    private static int RCX_FIRMWARE_RESET_REQ_DATA_OFFSET_MODE   		= 4;
    
    private UnsignedInt timeToReset = new UnsignedInt(0);

	@Override
	int getDataSize() 
	{
		return RCX_FIRMWARE_RESET_REQ_DATA_SIZE;
	}

	@Override
	void setValues(byte[] data) 
	{
        // Null or any length other than 8 is ignored and the stored time stays.
        if( data == null || data.length != RCX_FIRMWARE_RESET_REQ_DATA_SIZE )
        {
            return;
        }
        
        ByteBuffer dataBuffer = ByteBuffer.wrap(data);
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
        
        // Only bytes 0..3 are read; bytes 4..7, the mode slot, are skipped.
        timeToReset.setValue( dataBuffer.getInt( RCX_FIRMWARE_RESET_REQ_DATA_OFFSET_TIME_TO_RESET ));
		
	}

	@Override
	byte[] getValues() 
	{
        /* Create our buffer structure */
        ByteBuffer dataBuffer = ByteBuffer.allocate( RCX_FIRMWARE_RESET_REQ_DATA_SIZE  );
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );

        /* Write data to buffer */
        dataBuffer.putInt( RCX_FIRMWARE_RESET_REQ_DATA_OFFSET_TIME_TO_RESET, (int) timeToReset.getValue() );
        // The mode is fixed at 0 on every call, whatever the bytes given to setValues held.
        dataBuffer.putInt( RCX_FIRMWARE_RESET_REQ_DATA_OFFSET_MODE, 0 );
        
        return dataBuffer.array();		
	}
	
	public UnsignedInt getResetTime()
	{
		return timeToReset;
	}
	
	public void setResetTime(UnsignedInt timeToReset)
	{
		this.timeToReset = timeToReset;
	}
	
	@Override
	protected CIFX_PACKET_DATA makeCopy() 
	{
		RCX_FIRMWARE_RESET_REQ_DATA retVal = new RCX_FIRMWARE_RESET_REQ_DATA();

		// The copy shares the same UnsignedInt object with this instance rather than a new one.
		retVal.timeToReset =  this.timeToReset;
			
		return retVal;
	}
}
