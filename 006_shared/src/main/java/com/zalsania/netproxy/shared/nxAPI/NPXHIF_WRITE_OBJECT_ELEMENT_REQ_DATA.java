/*
 * Holds the payload of a write-object-element request: four 32-bit identifiers (group, object,
 * instance, element), followed by an optional variable-length byte block. setValues parses a
 * little-endian byte array into these fields. getValues builds the same layout back, sizing its
 * result with getDataSize, which reports 16 plus the block length. makeCopy returns a copy that
 * owns its own block array.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA extends CIFX_PACKET_DATA 
{
	/* Struct definition for group, object, instance and element (4byte each) */
	public static int NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA_SIZE = 16;
	
	private static int NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_GROUPID = 0;
	private static int NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_OBJECT = 4;
	private static int NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_INSTANCE = 8;	
	private static int NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_ELEMENT = 12;
	/**
	 * The data block starts directly after the four 4-byte identifiers, at byte 16.
	 */
	private static int NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_DATA = NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_ELEMENT + 4;
	
	/* Identifies the group to be accessed */
	private UnsignedInt group = new UnsignedInt(0);

	/* Identifies the object to be accessed   */
	private UnsignedInt object = new UnsignedInt(0);

	/* Identifies the instance to be accessed */
	private UnsignedInt instance = new UnsignedInt(0);

	/* Identifies the element value inside the tObject to be accessed */
	private UnsignedInt element = new UnsignedInt(0);
	
	/**
	 * Optional block appended after the identifiers; null means there is none. The five-argument
	 * constructor and makeCopy store their own array, but setAbData keeps the caller's array and
	 * getAbData hands out the held one.
	 */
	private byte[] abData;

			
	public NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA()
	{
	}	
	
	
	public NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA(long group, long object, long instance, long element)
	{
		this.group.setValue(group);
		this.object.setValue(object);
		this.instance.setValue(instance);
		this.element.setValue(element);
	}
	
	public NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA(long group, long object, long instance, long element, byte[] abData)
	{
		this.group.setValue(group);
		this.object.setValue(object);
		this.instance.setValue(instance);
		this.element.setValue(element);
		
		// A null or empty block leaves abData null, so getDataSize stays at 16.
		if(abData == null || abData.length == 0)
		{
			return;
		}
		
		this.abData = new byte[abData.length];
		
		for(int i=0; i < this.abData.length; i++)
		{
			this.abData[i] = abData[i];
		}
	}
	
	
	public byte[] getAbData()
	{
		return abData;
	}
	
	public void setAbData(byte[] abData)
	{
		this.abData = abData;
	}
	
	public long getGroup() 
	{
		return group.getValue();
	}
	
	
	public void setGroup(long module) 
	{
		group.setValue(module);
	}
	
	public long getObject() 
	{
		return object.getValue();
	}
	
	public void setObject(long object)
	{
		this.object.setValue(object);
	}

	public long getInstance() 
	{
		return instance.getValue();
	}
	
	public void setInstance(long instance)
	{
		this.instance.setValue(instance);
	}

	public long getElement() 
	{
		return element.getValue();
	}
	
	public void setElement(long element)
	{
		this.element.setValue(element);
	}


	@Override
	/**
	 * Returns the size of the data package
	 */
	public int getDataSize() 
	{
		// For example, a 4-byte block gives 16 + 4 = 20, and no block gives 16.
		int ret = NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA_SIZE;
		
		if(abData != null)
		{
			ret += abData.length;
		}
		
		return ret;
	}

	/**
	 * A null array or one shorter than 16 bytes is ignored and leaves every field as it was.
	 */
	@Override
	/**
	 * Set the new values from Byte[]
	 */
	public void setValues(byte[] data) 
	{
		// Check data and length
		if (data == null || data.length < NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA_SIZE)
			return;
		
		
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
    
		// Each identifier is read little-endian at its fixed offset, so the bytes 01 00 00 00 at
		// offset 0 give group 1.
		group.setValue(dataBuffer.getInt(NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_GROUPID));
		object.setValue(dataBuffer.getInt(NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_OBJECT));
		instance.setValue(dataBuffer.getInt(NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_INSTANCE));
		element.setValue(dataBuffer.getInt(NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_ELEMENT));
		

		// Cleared first so that a 16-byte input drops any block left over from an earlier call.
		abData = null;
		
		// Every byte past the first 16 becomes the block; for example, a 20-byte array gives a
		// 4-byte abData taken from bytes 16 to 19.
		if (data.length > NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA_SIZE)
		{
			abData = new byte[data.length - NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA_SIZE];
			System.arraycopy(data, NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_DATA, abData, 0, abData.length);
		}
		
	}

	@Override
	/**
	 * Returns the data of the data section as a byte array
	 */
	public byte[] getValues() 
	{		
		// This buffer holds only the 16 identifier bytes, and each (int) cast keeps the low 32
		// bits of the long value.
		ByteBuffer dataBuffer = ByteBuffer.allocate(NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		dataBuffer.putInt(NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_GROUPID, (int)group.getValue());
		dataBuffer.putInt(NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_OBJECT, (int)object.getValue());
		dataBuffer.putInt(NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_INSTANCE, (int)instance.getValue());
		dataBuffer.putInt(NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_ELEMENT, (int)element.getValue());
		
		// Sized by getDataSize so that the block fits after the identifiers.
		byte[] ret = new byte[this.getDataSize()];
		
		System.arraycopy(dataBuffer.array(), 0, ret, 0, NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA_SIZE);
		
		
		if(abData == null || abData.length == 0)
		{
			return ret;
		}
		
		// The block is copied in at offset 16, directly after the element identifier.
		System.arraycopy(abData, 0, ret, NPXHIF_WRITE_OBJECT_ELEMENT_REQ_OFFSET_DATA, abData.length);

		return ret;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() 
	{
		// The block is copied into a new array, so later changes to either object's block do not
		// reach the other.
		NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA retVal = new NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA(this.group.getValue(), this.object.getValue(),this.instance.getValue(),this.element.getValue());
		
		if(this.abData != null)
		{
			retVal.abData = new byte[this.abData.length];
			System.arraycopy(this.abData, 0, retVal.abData, 0, this.abData.length);
		}
		
		return retVal;
	}
}
