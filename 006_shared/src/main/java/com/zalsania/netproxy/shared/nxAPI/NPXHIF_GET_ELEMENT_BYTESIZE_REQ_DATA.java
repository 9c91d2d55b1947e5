/*
 * Encodes the 8-byte little-endian request payload, an object number at offset 0 and an element
 * number at offset 4, and decodes it back with setValues. Setters let one instance be changed
 * between uses.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NPXHIF_GET_ELEMENT_BYTESIZE_REQ_DATA extends CIFX_PACKET_DATA {

	/**
	 * Two 4-byte words, 4 + 4 = 8. The request packet passes this to its header through
	 * getDataSize.
	 */
	private static int NPXHIF_GET_ELEMENT_BYTESIZE_REQ_DATA_SIZE = 8;
	private static int NPXHIF_GET_ELEMENT_BYTESIZE_REQ_OFFSET_OBJECT = 0;
	private static int NPXHIF_GET_ELEMENT_BYTESIZE_REQ_OFFSET_ELEMENT = 4;

	private UnsignedInt object = new UnsignedInt(0);
	private UnsignedInt element = new UnsignedInt(0);

	public  NPXHIF_GET_ELEMENT_BYTESIZE_REQ_DATA(long object, long element)
	{
		this.object.setValue(object);
		this.element.setValue(element);
	}

	@Override
	public int getDataSize()
	{
		return NPXHIF_GET_ELEMENT_BYTESIZE_REQ_DATA_SIZE;
	}

	@Override
	public void setValues(byte[] data)
	{
		// Only an exact 8-byte array is decoded. Null or any other length leaves object and
		// element unchanged.
		if(null != data && data.length == NPXHIF_GET_ELEMENT_BYTESIZE_REQ_DATA_SIZE)
		{
			ByteBuffer dataBuffer = ByteBuffer.wrap(data);
			dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
			object.setValue(dataBuffer.getInt(NPXHIF_GET_ELEMENT_BYTESIZE_REQ_OFFSET_OBJECT));
			element.setValue(dataBuffer.getInt(NPXHIF_GET_ELEMENT_BYTESIZE_REQ_OFFSET_ELEMENT));
		}
	}

	@Override
	public byte[] getValues() {
		ByteBuffer dataBuffer = ByteBuffer.allocate(NPXHIF_GET_ELEMENT_BYTESIZE_REQ_DATA_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// The int casts keep the low 32 bits of each value; for example, element 2 becomes bytes
		// 02 00 00 00 at offset 4.
		dataBuffer.putInt(NPXHIF_GET_ELEMENT_BYTESIZE_REQ_OFFSET_OBJECT, (int) object.getValue());
		dataBuffer.putInt(NPXHIF_GET_ELEMENT_BYTESIZE_REQ_OFFSET_ELEMENT,(int) element.getValue());
		return dataBuffer.array();
	}


	public long getObject() {
		return object.getValue();
	}
	public void setObject(long object) {
		this.object.setValue(object);
	}

	public long getElement() {
		return element.getValue();
	}

	public void setElement(long element) {
		this.element.setValue(element);
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		return new NPXHIF_GET_ELEMENT_BYTESIZE_REQ_DATA(this.object.getValue(), this.element.getValue());
	}
}
