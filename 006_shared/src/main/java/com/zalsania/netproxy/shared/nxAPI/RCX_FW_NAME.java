/*
 * Holds a 64-byte firmware name field: a length byte at offset 0 followed by 63 character bytes.
 * setValues creates a new UnsignedByte for each of the 63 positions. getValues writes them back
 * and writes 0 for any null entry. nameLen is carried as stored and never checked against the
 * characters, so bytes past the stated length still travel. makeCopy copies each character into a
 * new array.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_FW_NAME extends CIFX_PACKET_DATA
{
	private static int RCX_FW_NAME_SIZE 			= 64;
	
    private static int RCX_FW_NAME_OFFSET_LEN  		= 0;
    private static int RCX_FW_NAME_OFFSET_NAME  	= 1;
    
    private UnsignedByte 	nameLen 	= new UnsignedByte((short)0);
    /**
     * The array starts with 63 null entries, which getValues writes as zeros until setValues or
     * setName fills them.
     */
    private UnsignedByte[] 	name 		= new UnsignedByte[ RCX_FW_NAME_SIZE-1 ];
    
	@Override
	int getDataSize() 
	{
		return RCX_FW_NAME_SIZE;
	}

	@Override
	void setValues(byte[] data) 
	{
        if( data == null || data.length != RCX_FW_NAME_SIZE )
        {
            return;
        }
        
        ByteBuffer dataBuffer = ByteBuffer.wrap(data);
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );
        
        nameLen.setValue( dataBuffer.get( RCX_FW_NAME_OFFSET_LEN ) );
      
        // All 63 bytes are read whatever nameLen says. The array must have at least 63 entries, or
        // ArrayIndexOutOfBoundsException is thrown.
        for ( int n = 0; n < RCX_FW_NAME_SIZE - 1; n++)
        {
        	name[n] = new UnsignedByte(dataBuffer.get( RCX_FW_NAME_OFFSET_NAME + n ));
        }
        
	}

	@Override
	byte[] getValues() 
	{
        /* Create packet data */
        ByteBuffer dataBuffer = ByteBuffer.allocate(RCX_FW_NAME_SIZE);
        dataBuffer.order( ByteOrder.LITTLE_ENDIAN );

        /* Fill data into ByteBuffer */
        dataBuffer.put( RCX_FW_NAME_OFFSET_LEN, (byte) nameLen.getValue() );
        
        // This loop also runs over 63 entries no matter how long the array is. An array given to
        // setName must therefore have at least 63 entries.
        for ( int n = 0; n < RCX_FW_NAME_SIZE - 1; n++)
        {
        	if (name[n] != null)
        	{       	
        		dataBuffer.put( RCX_FW_NAME_OFFSET_NAME + n, (byte) name[n].getValue());
        	}
        	else
        	{
        		dataBuffer.put( RCX_FW_NAME_OFFSET_NAME + n, (byte) 0x00);
        	}
        }
        
        return dataBuffer.array();
	}

	public UnsignedByte getNameLen() 
	{
        return nameLen;
	}

	public void setNameLen(UnsignedByte nameLen) 
	{
        this.nameLen = nameLen;
    }
	
	 public UnsignedByte[] getName()
     {
         return name;
     }

     public void setName(UnsignedByte[] name)
     {
         this.name = name;
     }

     @Override
	protected CIFX_PACKET_DATA makeCopy() 
     {
 		RCX_FW_NAME retVal = new RCX_FW_NAME();
 		
 		// The length wrapper is shared with the copy, while the characters below get new objects.
 		retVal.nameLen = this.nameLen;
 		
 		if (( this.name != null ) && (this.name.length != 0 ))
 		{
 			// The copied array has the source's length, which need not be 63 if setName was used.
 			retVal.name = new UnsignedByte[ name.length ];
 			
 			for ( int i = 0; i < name.length; i++ )
 			{
 				/* Unset characters stay unset */
 				if ( this.name[i] != null )
 				{
 					retVal.name[i] = new UnsignedByte( this.name[i].getValue());
 				}
 			}
 		}
 		else
 		{
 			// A null or empty array gives null instead of a copy.
 			// RCX_FIRMWARE_IDENTIFY_CNF_DATA.makeCopy stores that null as its name.
 			return null;
 		}

 		return retVal;
 	}


}
