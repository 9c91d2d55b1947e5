/*
 * Holds the 12-byte little-endian payload of the byte-size confirmation: three 32-bit words for
 * object, element and the reported byte size, at offsets 0, 4 and 8. No setters are offered.
 * Values arrive through the constructor or setValues, and getValues writes them back in the same
 * layout.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NPXHIF_GET_ELEMENT_BYTESIZE_CNF_DATA extends CIFX_PACKET_DATA
{
	/**
	 * Exact payload length: 4 + 4 + 4 = 12. setValues ignores null and arrays of any other length,
	 * so earlier values stay in place.
	 */
	private static int NNPXHIF_GET_ELEMENT_BYTESIZE_CNF_DATA_SIZE = 12;

	private static int NPXHIF_GET_ELEMENT_BYTESIZE_CNF_OFFSET_OBJECT = 0;
	private static int NPXHIF_GET_ELEMENT_BYTESIZE_CNF_OFFSET_ELEMENT = 4;
	private static int NPXHIF_GET_ELEMENT_BYTESIZE_CNF_OFFSET_BYTESIZE = 8;

	private UnsignedInt object = new UnsignedInt(0);
	private UnsignedInt element = new UnsignedInt(0);
	private UnsignedInt byteSize = new UnsignedInt(0);

	public NPXHIF_GET_ELEMENT_BYTESIZE_CNF_DATA(long object, long element, long byteSize)
	{
		this.object.setValue(object);
		this.element.setValue(element);
		this.byteSize.setValue(byteSize);
	}

	@Override
	public int getDataSize() {
		return NNPXHIF_GET_ELEMENT_BYTESIZE_CNF_DATA_SIZE;
	}

	@Override
	public void setValues(byte[] data) {
		if(null != data && data.length == NNPXHIF_GET_ELEMENT_BYTESIZE_CNF_DATA_SIZE)
		{
			ByteBuffer dataBuffer = ByteBuffer.wrap(data);
			dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// Each word is read at its absolute offset, so the buffer position is never moved and
			// the order of these reads does not matter.
			object.setValue(dataBuffer.getInt(NPXHIF_GET_ELEMENT_BYTESIZE_CNF_OFFSET_OBJECT));
			element.setValue(dataBuffer.getInt(NPXHIF_GET_ELEMENT_BYTESIZE_CNF_OFFSET_ELEMENT));
			byteSize.setValue(dataBuffer.getInt(NPXHIF_GET_ELEMENT_BYTESIZE_CNF_OFFSET_BYTESIZE));
		}

	}

	@Override
	public byte[] getValues() {
		ByteBuffer dataBuffer = ByteBuffer.allocate(NNPXHIF_GET_ELEMENT_BYTESIZE_CNF_DATA_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// Casting to int keeps the low 32 bits, so a value of 4294967295 goes out as bytes FF FF
		// FF FF.
		dataBuffer.putInt(NPXHIF_GET_ELEMENT_BYTESIZE_CNF_OFFSET_OBJECT, (int) object.getValue());
		dataBuffer.putInt(NPXHIF_GET_ELEMENT_BYTESIZE_CNF_OFFSET_ELEMENT, (int) element.getValue());
		dataBuffer.putInt(NPXHIF_GET_ELEMENT_BYTESIZE_CNF_OFFSET_BYTESIZE, (int) byteSize.getValue());
		return dataBuffer.array();
	}

	public long getObject()
	{
		return object.getValue();
	}

	public long getElement() {
		return element.getValue();
	}

	public long getByteSize() {
		return byteSize.getValue();
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		// Passes the three current values to a new instance, so the copy shares no wrapper objects
		// with this one.
		return new NPXHIF_GET_ELEMENT_BYTESIZE_CNF_DATA(this.object.getValue(), this.element.getValue(), this.byteSize.getValue());
	}
}
