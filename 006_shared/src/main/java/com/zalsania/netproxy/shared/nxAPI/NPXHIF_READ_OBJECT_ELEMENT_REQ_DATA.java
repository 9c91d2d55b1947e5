/*
 * Encodes and decodes the 16-byte little-endian read request payload, holding group, object,
 * instance and element as 32-bit words at offsets 0, 4, 8 and 12. Values come from the constructor
 * or the setters. getValues serialises them in that layout, and setValues reads them back from an
 * exact 16-byte array.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NPXHIF_READ_OBJECT_ELEMENT_REQ_DATA extends CIFX_PACKET_DATA {

	/**
	 * Four words of 4 bytes each, 16 in total. This is the same four-word layout and length as the
	 * fixed prefix of the confirmation data.
	 */
	private static int NPXHIF_READ_OBJECT_ELEMENT_REQ_DATA_SIZE = 16;
	private static int NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_GROUP = 0;
	private static int NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_OBJECT = 4;
	private static int NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_INSTANCE = 8;
	private static int NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_ELEMENT = 12;

	private UnsignedInt group = new UnsignedInt(0);
	private UnsignedInt object = new UnsignedInt(0);
	private UnsignedInt instance = new UnsignedInt(0);
	private UnsignedInt element = new UnsignedInt(0);

	public  NPXHIF_READ_OBJECT_ELEMENT_REQ_DATA(long group, long object, long instance, long element)
	{
		this.group.setValue(group);
		this.object.setValue(object);
		this.instance.setValue(instance);
		this.element.setValue(element);
	}

	@Override
	public int getDataSize()
	{
		return NPXHIF_READ_OBJECT_ELEMENT_REQ_DATA_SIZE;
	}

	@Override
	public void setValues(byte[] data)
	{
		// Only an exact 16-byte array is decoded. Null or any other length leaves all four values
		// unchanged.
		if(null != data	 && data.length == NPXHIF_READ_OBJECT_ELEMENT_REQ_DATA_SIZE)
		{
			ByteBuffer dataBuffer = ByteBuffer.wrap(data);
			dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// Reads use absolute offsets, so the buffer position stays at 0 and these reads could
			// run in any order.
			group.setValue(dataBuffer.getInt(NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_GROUP));
			object.setValue(dataBuffer.getInt(NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_OBJECT));
			instance.setValue(dataBuffer.getInt(NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_INSTANCE));
			element.setValue(dataBuffer.getInt(NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_ELEMENT));
		}
	}

	@Override
	public byte[] getValues() {
		ByteBuffer dataBuffer = ByteBuffer.allocate(NPXHIF_READ_OBJECT_ELEMENT_REQ_DATA_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// Each value is written as its low 32 bits; for example, group 1 becomes bytes 01 00 00 00
		// at offset 0.
		dataBuffer.putInt(NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_GROUP, (int) this.group.getValue());
		dataBuffer.putInt(NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_OBJECT, (int) this.object.getValue());
		dataBuffer.putInt(NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_INSTANCE,(int) this.instance.getValue());
		dataBuffer.putInt(NPXHIF_READ_OBJECT_ELEMENT_REQ_OFFSET_ELEMENT,(int) this.element.getValue());
		return dataBuffer.array();
	}

	public long getGroup() {
		return group.getValue();
	}

	public void setGroup(long module) {
		this.group.setValue(module);;
	}

	public long getObject() {
		return object.getValue();
	}

	public void setObject(long object) {
		this.object.setValue(object);
	}

	public long getInstance() {
		return instance.getValue();
	}

	public void setInstance(long instance) {
		this.instance.setValue(instance);;
	}

	public long getElement() {
		return element.getValue();
	}

	public void setElement(long element) {
		this.element.setValue(element);;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		// Builds a new instance from the four current values, so no wrapper objects are shared
		// with the original.
		return new NPXHIF_READ_OBJECT_ELEMENT_REQ_DATA(this.group.getValue(), this.object.getValue(),
												  this.instance.getValue(),this.element.getValue());
	}
}
