/*
 * Holds a 4-byte little-endian firmware date: a 16-bit year at offset 0, a month byte at offset 2
 * and a day byte at offset 3. setValues decodes these bytes into three unsigned wrappers, and
 * getValues encodes them back at the same offsets. makeCopy hands the same wrapper objects to the
 * copy.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_FW_DATE extends CIFX_PACKET_DATA 
{
	private static int RCX_FW_DATE_SIZE 			= 4;
	
    private static int RCX_FW_DATE_OFFSET_YEAR  	= 0;
    private static int RCX_FW_DATE_OFFSET_MONTH  	= 2;
    private static int RCX_FW_DATE_OFFSET_DAY  		= 3;
    
    private UnsignedShort 	year 	= new UnsignedShort( 0 );
    private UnsignedByte 	month 	= new UnsignedByte( (short)0 );
    private UnsignedByte 	day 	= new UnsignedByte( (short)0 );

	@Override
	int getDataSize() {
		return RCX_FW_DATE_SIZE;
	}

	@Override
	void setValues(byte[] data) 
	{
        // Null or any length other than 4 is ignored and the stored fields stay.
        if( data == null || data.length != RCX_FW_DATE_SIZE )
        {
            return;
        }
        
        ByteBuffer dataBuffer = ByteBuffer.wrap(data);
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
        
        // Little-endian order puts the low byte first. For example, bytes 0x34 0x12 give 0x1234.
        year.setValue(dataBuffer.getShort( RCX_FW_DATE_OFFSET_YEAR ));
        // get returns a signed byte, so a stored 0x8C arrives as -116 before UnsignedByte.setValue
        // takes it.
        month.setValue(dataBuffer.get( RCX_FW_DATE_OFFSET_MONTH ));
        day.setValue(dataBuffer.get( RCX_FW_DATE_OFFSET_DAY ));
	}

	@Override
	byte[] getValues() 
	{
        /* Create packet data */
        ByteBuffer dataBuffer = ByteBuffer.allocate(RCX_FW_DATE_SIZE);
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );

        /* Fill data into ByteBuffer */
        dataBuffer.putShort( RCX_FW_DATE_OFFSET_YEAR, (short) year.getValue() );
        dataBuffer.put( RCX_FW_DATE_OFFSET_MONTH, (byte) month.getValue() );
        dataBuffer.put( RCX_FW_DATE_OFFSET_DAY, (byte) day.getValue() );

        return dataBuffer.array();
	}

	public UnsignedShort getYear() 
    {
        return year;
    }

    public void setYear(UnsignedShort year) 
    {
        this.year = year;
    }

    public UnsignedByte getMonth() 
    {
        return month;
    }

    public void setMonth(UnsignedByte month) 
    {
        this.month = month;
    }

    public UnsignedByte getDay() 
    {
        return day;
    }

    public void setDay(UnsignedByte day) 
    {
        this.day = day;
    }
    

    @Override
	protected CIFX_PACKET_DATA makeCopy() 
    {
    	RCX_FW_DATE retVal = new RCX_FW_DATE();
		
    	// All three wrappers are shared, so a setValue on either object's year, month or day is
    	// seen by both.
    	retVal.year = this.year;	 
    	retVal.month = this.month;	
    	retVal.day = this.day;	
		
		return retVal;
	}
         
}
