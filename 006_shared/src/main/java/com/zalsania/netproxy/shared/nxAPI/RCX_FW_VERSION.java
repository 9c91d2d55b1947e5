/*
 * Holds an 8-byte little-endian firmware version as four 16-bit fields: major at offset 0, minor
 * at 2, build at 4 and revision at 6. setValues decodes the bytes into four UnsignedShort
 * wrappers, and getValues encodes them back at the same offsets. Reading and writing must use the
 * same offsets, or a value read in would come back out in a different slot. makeCopy hands the
 * same wrapper objects to the copy, so RCX_FIRMWARE_IDENTIFY_CNF_DATA's copied version shares them
 * with the original.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_FW_VERSION extends CIFX_PACKET_DATA 
{
	/**
	 * Four fields of two bytes each make 8. RCX_FIRMWARE_IDENTIFY_CNF_DATA sizes its version slice
	 * from this value.
	 */
	private static int RCX_FW_VERSION_SIZE 				= 8;
	
    private static int RCX_FW_VERSION_OFFSET_MAJOR  	= 0;
    private static int RCX_FW_VERSION_OFFSET_MINOR  	= 2;
    private static int RCX_FW_VERSION_OFFSET_BUILD  	= 4;
    private static int RCX_FW_VERSION_OFFSET_REVISION  	= 6;
    
    private UnsignedShort major    		= new UnsignedShort( 0 );
    private UnsignedShort minor    		= new UnsignedShort( 0 );
    private UnsignedShort build    		= new UnsignedShort( 0 );
    private UnsignedShort revision    	= new UnsignedShort( 0 );
    
	@Override
	int getDataSize() 
	{
		return RCX_FW_VERSION_SIZE;
	}

	@Override
	void setValues(byte[] data) 
	{
        // Null or any length other than 8 is ignored and all four fields keep their values.
        if( data == null || data.length != RCX_FW_VERSION_SIZE )
        {
            return;
        }
        
        ByteBuffer dataBuffer = ByteBuffer.wrap(data);
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
        
        // getShort is signed and little-endian. Bytes 0x02 0x00 give 2, while 0xFF 0xFF give -1
        // before UnsignedShort.setValue takes it.
        major.setValue( dataBuffer.getShort( RCX_FW_VERSION_OFFSET_MAJOR ) );
        minor.setValue( dataBuffer.getShort( RCX_FW_VERSION_OFFSET_MINOR ) );
        build.setValue( dataBuffer.getShort( RCX_FW_VERSION_OFFSET_BUILD ) );
        revision.setValue( dataBuffer.getShort( RCX_FW_VERSION_OFFSET_REVISION ) );
	}

	@Override
	byte[] getValues() 
	{
        /* Create packet data */
        ByteBuffer dataBuffer = ByteBuffer.allocate(RCX_FW_VERSION_SIZE);
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );

        /* Fill data into ByteBuffer */
        dataBuffer.putShort( RCX_FW_VERSION_OFFSET_MAJOR, (short) major.getValue() );
        dataBuffer.putShort( RCX_FW_VERSION_OFFSET_MINOR, (short) minor.getValue() );
        dataBuffer.putShort( RCX_FW_VERSION_OFFSET_BUILD, (short) build.getValue() );
        dataBuffer.putShort( RCX_FW_VERSION_OFFSET_REVISION, (short) revision.getValue() );

        return dataBuffer.array();
	}

    public UnsignedShort getMajor() 
    {
        return major;
    }

    public void setMajor(UnsignedShort major) 
    {
        this.major = major;
    }


    public UnsignedShort getMinor() 
    {
        return minor;
    }

    public void setMinor(UnsignedShort minor) 
    {
        this.minor = minor;
    }

    public UnsignedShort getBuild() 
    {
        return build;
    }

    public void setBuild(UnsignedShort build) 
    {
        this.build = build;
    }

    public UnsignedShort getRevision() 
    {
        return revision;
    }

    public void setRevision(UnsignedShort revision) 
    {
        this.revision = revision;
    }

    @Override
	protected CIFX_PACKET_DATA makeCopy() 
	{
		RCX_FW_VERSION retVal = new RCX_FW_VERSION();
		
		// Each field is assigned by reference, so a setValue through either object's getter
		// changes both.
		retVal.build = this.build;
		retVal.major = this.major;
		retVal.minor = this.minor;
		retVal.revision = this.revision;

		return retVal;
	}
}
