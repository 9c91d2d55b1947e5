/*
 * Maps a fixed 12-byte little-endian record to and from typed fields: a 32-bit name offset, a
 * 32-bit reserved word, a 16-bit type and a 16-bit byte size. setValues decodes a received array
 * and getValues encodes the current fields, both using the byte offsets declared below; makeCopy
 * clones the fields.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NPXHIF_ELEMENT_DESCRIPTION extends CIFX_PACKET_DATA {

	@Override
	int getDataSize() {
		return NPXHIF_ELEMENT_DESCRIPTION_SIZE;
	}

	/**
	 * Record length in bytes is two 4-byte words plus two 2-byte words, 4 + 4 + 2 + 2 = 12.
	 * setValues rejects any other length, and getValues always allocates exactly this much.
	 */
	private static int NPXHIF_ELEMENT_DESCRIPTION_SIZE = 12;
	private static int NPXHIF_ELEMENT_DESCRIPTION_OFFSET_ELEMENTNAMEOFFSET = 0;
	private static int NPXHIF_ELEMENT_DESCRIPTION_OFFSET_RESERVED = 4;
	private static int NPXHIF_ELEMENT_DESCRIPTION_OFFSET_ELEMENT_TYPE = 8;
	/**
	 * The last field starts at 10 and ends at 12, so the offsets leave no gap or padding anywhere
	 * in the record.
	 */
	private static int NPXHIF_ELEMENT_DESCRIPTION_OFFSET_ELEMENT_BYTESIZE = 10;

	UnsignedInt elementNameOffset = new UnsignedInt(0);
	UnsignedInt reserved = new UnsignedInt(0);
	UnsignedShort elementType = new UnsignedShort(0);
	UnsignedShort elementByteSize = new UnsignedShort(0);

	public NPXHIF_ELEMENT_DESCRIPTION() {}

	public NPXHIF_ELEMENT_DESCRIPTION(long elementNameOffset, long reserved, int elementType, int elementByteSize)
	{
		this.elementNameOffset.setValue(elementNameOffset);
		this.reserved.setValue(reserved);;
		this.elementType.setValue(elementType);
		this.elementByteSize.setValue(elementByteSize);
	}

	/**
	 * Static, so the record length is available without building an instance.
	 */
	public static int getSize() {
		return NPXHIF_ELEMENT_DESCRIPTION_SIZE;
	}

	public long getElementNameOffset() {
		return elementNameOffset.getValue();
	}

	public void setElementNameOffset(long elementNameOffset) {
		this.elementNameOffset.setValue(elementNameOffset);
	}

	public long getReserved() {
		return reserved.getValue();
	}

	public void setReserved(long reserved) {
		this.reserved.setValue(reserved);;
	}

	public int getElementType() {
		return elementType.getValue();
	}

	public void setElementType(int elementType) {
		this.elementType.setValue(elementType);
	}

	public int getElementByteSize() {
		return elementByteSize.getValue();
	}

	public void setElementByteSize(int elementByteSize) {
		this.elementByteSize.setValue(elementByteSize);
	}

	@Override
	void setValues(byte[] data)
	{
		// Null input, or input of any length other than 12, is ignored without an exception, and
		// the fields keep their previous values.
		if(null != data && data.length == NPXHIF_ELEMENT_DESCRIPTION_SIZE)
		{
			ByteBuffer dataBuffer = ByteBuffer.wrap(data);
			// The byte order must match getValues; in little-endian order, bytes 04 00 00 00 at
			// offset 0 read as a name offset of 4.
			dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
			elementNameOffset.setValue(dataBuffer.getInt(NPXHIF_ELEMENT_DESCRIPTION_OFFSET_ELEMENTNAMEOFFSET));
			reserved.setValue(dataBuffer.getInt(NPXHIF_ELEMENT_DESCRIPTION_OFFSET_RESERVED));
			elementType.setValue(dataBuffer.getShort(NPXHIF_ELEMENT_DESCRIPTION_OFFSET_ELEMENT_TYPE));
			elementByteSize.setValue(dataBuffer.getShort(NPXHIF_ELEMENT_DESCRIPTION_OFFSET_ELEMENT_BYTESIZE));
		}
	}

	@Override
	byte[] getValues()
	{
		ByteBuffer dataBuffer = ByteBuffer.allocate(NPXHIF_ELEMENT_DESCRIPTION_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// The casts keep the low 32 or 16 bits, so a type of 65535 is written as bytes FF FF, the
		// same bit pattern.
		dataBuffer.putInt(NPXHIF_ELEMENT_DESCRIPTION_OFFSET_ELEMENTNAMEOFFSET, (int) elementNameOffset.getValue());
		dataBuffer.putInt(NPXHIF_ELEMENT_DESCRIPTION_OFFSET_RESERVED, (int) reserved.getValue());
		dataBuffer.putShort(NPXHIF_ELEMENT_DESCRIPTION_OFFSET_ELEMENT_TYPE, (short) elementType.getValue());
		dataBuffer.putShort(NPXHIF_ELEMENT_DESCRIPTION_OFFSET_ELEMENT_BYTESIZE, (short) elementByteSize.getValue());
		return dataBuffer.array();
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		// The clone is built through the setters into a fresh instance with its own wrapper
		// objects, so later changes to either object do not affect the other.
		NPXHIF_ELEMENT_DESCRIPTION retVal = new NPXHIF_ELEMENT_DESCRIPTION();
		retVal.setElementNameOffset(this.getElementNameOffset());
		retVal.setElementByteSize(this.getElementByteSize());
		retVal.setElementType(this.getElementType());
		retVal.setReserved(this.getReserved());
		return retVal;
	}
}
