package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NPXHIF_WRITE_OBJECT_ELEMENT_CNF_DATA  extends CIFX_PACKET_DATA
{
	/**
	 * Four 4-byte fields make 16 bytes. The READ name here still sizes this write confirmation.
	 */
	static int NPXHIF_READ_OBJECT_ELEMENT_DATA_SIZE = 16;
	
	/* Struct definition for group, object, instance and element (4byte each) */
	private static int NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_GROUP = 0;
	private static int NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_OBJECT = 4;
	private static int NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_INSTANCE = 8;	
	private static int NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_ELEMENT = 12;
		
	/* Identifies the group to be accessed */
	private UnsignedInt group = new UnsignedInt(0);

	/* Identifies the object to be accessed   */
	private UnsignedInt object = new UnsignedInt(0);

	/* Identifies the instance to be accessed */
	private UnsignedInt instance = new UnsignedInt(0);

	/* Identifies the element value inside the tObject to be accessed */
	private UnsignedInt element = new UnsignedInt(0);
	

				
	public NPXHIF_WRITE_OBJECT_ELEMENT_CNF_DATA(long group, long object, long instance, long element)
	{
		this.group.setValue(group);
		this.object.setValue(object);
		this.instance.setValue(instance);
		this.element.setValue(element);
	}

	
	@Override
	/**
	 * Returns the size of the data package
	 */
	public int getDataSize() 
	{
		return NPXHIF_READ_OBJECT_ELEMENT_DATA_SIZE;
	}

	@Override
	/**
	 * Set the new values from Byte[]
	 */
	public void setValues(byte[] data) 
	{
		// Check data and length
		if (data == null || data.length < NPXHIF_READ_OBJECT_ELEMENT_DATA_SIZE)
			return;
		
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		// Fields are little-endian, so bytes 01 00 00 00 at offset 0 give group 1.
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
    
		group.setValue(dataBuffer.getInt(NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_GROUP));
		object.setValue(dataBuffer.getInt(NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_OBJECT));
		instance.setValue(dataBuffer.getInt(NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_INSTANCE));
		element.setValue(dataBuffer.getInt(NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_ELEMENT));
	}

	@Override
	/**
	 * Returns the data of the data section as a byte array
	 */
	public byte[] getValues() 
	{		
		// The result is always 16 bytes. Each int cast keeps only the low 32 bits of its value.
		ByteBuffer dataBuffer = ByteBuffer.allocate(NPXHIF_READ_OBJECT_ELEMENT_DATA_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		dataBuffer.putInt(NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_GROUP, (int)group.getValue());
		dataBuffer.putInt(NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_OBJECT, (int)object.getValue());
		dataBuffer.putInt(NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_INSTANCE, (int)instance.getValue());
		dataBuffer.putInt(NPXHIF_WRITE_OBJECT_ELEMENT_CNF_OFFSET_ELEMENT, (int)element.getValue());
		
		return dataBuffer.array();
	}

	public long getGroup() 
	{
		return group.getValue();
	}

	public long getObject() 
	{
		return object.getValue();
	}

	public long getInstance() 
	{
		return instance.getValue();
	}

	public long getElement() 
	{
		return element.getValue();
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() 
	{
		// Builds a separate instance holding the same four values.
		return new NPXHIF_WRITE_OBJECT_ELEMENT_CNF_DATA(this.getGroup(), this.getObject(), this.getInstance(), this.getElement());
	}

}
