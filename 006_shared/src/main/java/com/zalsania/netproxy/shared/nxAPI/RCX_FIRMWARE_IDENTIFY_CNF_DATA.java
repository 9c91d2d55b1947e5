/*
 * Maps a fixed 76-byte little-endian block to three nested parts. These are an 8-byte version at
 * offset 0, a 64-byte name at offset 8 and a 4-byte date at offset 72. setValues cuts the input
 * into slices sized by each part's getDataSize and hands each slice to that part's setValues.
 * getValues asks each part for its bytes and writes them back at the same offsets. makeCopy builds
 * the copy through each part's own makeCopy.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_FIRMWARE_IDENTIFY_CNF_DATA extends CIFX_PACKET_DATA 
{
	/**
	 * 76 is 8 + 64 + 4, the sizes the three parts report. A change to any part's size must move
	 * this total and the offsets below with it.
	 */
	private static int RCX_FIRMWARE_IDENTIFY_CNF_DATA_SIZE 			= 76;
	
    private static int RCX_FIRMWARE_IDENTIFY_CNF_OFFSET_VERSION  	= 0;
    private static int RCX_FIRMWARE_IDENTIFY_CNF_OFFSET_NAME  		= 8;
    private static int RCX_FIRMWARE_IDENTIFY_CNF_OFFSET_DATE  		= 72;
    
    private RCX_FW_VERSION 	version 	= new RCX_FW_VERSION();
    private RCX_FW_NAME 	name 		= new RCX_FW_NAME();
    private RCX_FW_DATE 	date 		= new RCX_FW_DATE();

    @Override
	public int getDataSize() 
    {
        return RCX_FIRMWARE_IDENTIFY_CNF_DATA_SIZE;
    }

    /* Extracts the firmware info from the data packet */
    @Override
	public void setValues( byte[] data ) 
    {
        // Null or any length other than 76 returns without a change, so the previous version, name
        // and date stay as they were.
        if( data == null || data.length != RCX_FIRMWARE_IDENTIFY_CNF_DATA_SIZE )
        {
            return;
        }
        
        ByteBuffer dataBuffer = ByteBuffer.wrap(data);
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
        
        // The slice length comes from the part itself. For example, version reports 8, so
        // data[0..7] is copied. Each part rejects a slice of any other length.
        byte[] buffer = new byte[ version.getDataSize() ];
        for( int i = 0; i < buffer.length; i++ )
        {
            buffer[i] = data[RCX_FIRMWARE_IDENTIFY_CNF_OFFSET_VERSION + i];
        }
        version.setValues( buffer );
        
        // The name slice covers data[8..71], 64 bytes.
        buffer = new byte[ name.getDataSize() ];
        for( int i = 0; i < buffer.length; i++ )
        {
            buffer[i] = data[RCX_FIRMWARE_IDENTIFY_CNF_OFFSET_NAME + i];
        }
        name.setValues( buffer );
        
        // The date slice covers data[72..75], the last 4 bytes.
        buffer = new byte[ date.getDataSize() ];
        for( int i = 0; i < buffer.length; i++ )
        {
            buffer[i] = data[RCX_FIRMWARE_IDENTIFY_CNF_OFFSET_DATE + i];
        }
        date.setValues( buffer );
        
        return;
    }

    /* Generates the raw data of the firmware object */
    @Override
	public byte[] getValues() 
    {
        /* Create packet data */
        ByteBuffer dataBuffer = ByteBuffer.allocate(RCX_FIRMWARE_IDENTIFY_CNF_DATA_SIZE);
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );

        /* Fill data into ByteBuffer */
        byte[] buffer = version.getValues();
        // The position is set absolutely before each put, so each part lands at its fixed offset.
        // A part that returned more bytes than its slot would spill into the next slot; at the end
        // of the buffer that raises BufferOverflowException.
        dataBuffer.position( RCX_FIRMWARE_IDENTIFY_CNF_OFFSET_VERSION );
        dataBuffer.put( buffer, 0, buffer.length  );

        buffer = name.getValues();
        dataBuffer.position( RCX_FIRMWARE_IDENTIFY_CNF_OFFSET_NAME );
        dataBuffer.put( buffer, 0, buffer.length  );

        buffer = date.getValues();
        dataBuffer.position( RCX_FIRMWARE_IDENTIFY_CNF_OFFSET_DATE );
        dataBuffer.put( buffer, 0, buffer.length  );
        
        return dataBuffer.array();
    }

    public RCX_FW_VERSION getVersion() 
    {
        return version;
    }

    public void setVersion(RCX_FW_VERSION version) 
    {
        this.version = version;
    }

    public RCX_FW_NAME getName() 
    {
        return name;
    }

    public void setName(RCX_FW_NAME name) 
    {
        this.name = name;
    }

    public RCX_FW_DATE getDate() 
    {
        return date;
    }

    public void setDate(RCX_FW_DATE date) 
    {
        this.date = date;
    }
    
	@Override
	protected CIFX_PACKET_DATA makeCopy() 
	{

		// The fresh instance's default parts are replaced at once by copies of this object's
		// parts.
		RCX_FIRMWARE_IDENTIFY_CNF_DATA retVal = new RCX_FIRMWARE_IDENTIFY_CNF_DATA();
		
		retVal.version = (RCX_FW_VERSION)this.version.makeCopy();	 
		// RCX_FW_NAME.makeCopy returns null when its character array is null or empty, so the
		// copied name can be null here.
		retVal.name = (RCX_FW_NAME)this.name.makeCopy();	
		retVal.date = (RCX_FW_DATE)this.date.makeCopy();	
		
		return retVal;
	}
}
