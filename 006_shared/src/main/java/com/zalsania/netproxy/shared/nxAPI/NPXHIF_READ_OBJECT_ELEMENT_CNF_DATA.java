/*
 * Represents the read-object-element confirmation payload: four 32-bit little-endian words (group,
 * object, instance, element) followed by the element's raw bytes in abData. The length of abData
 * is fixed when the object is built. It controls how many payload bytes setValues copies in and
 * getValues writes out, so a receiver must size it before decoding.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NPXHIF_READ_OBJECT_ELEMENT_CNF_DATA extends CIFX_PACKET_DATA
{
	/**
	 * Length of the fixed prefix. It is package-visible because the confirmation packet subtracts
	 * it from lengths to size abData, and the element bytes begin right after it.
	 */
	static int NPXHIF_READ_OBJECT_ELEMENT_DATA_SIZE 	= 16;

	private static int NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_GROUP 	 	= 0;
	private static int NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_OBJECT 	= 4;
	private static int NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_INSTANCE 	= 8;
	private static int NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_ELEMENT   	= 12;

	private static int NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_DATA     	= 16;

	private UnsignedInt group 		= new UnsignedInt(0);
	private UnsignedInt object 		= new UnsignedInt(0);
	private UnsignedInt instance 	= new UnsignedInt(0);
	private UnsignedInt element 	= new UnsignedInt(0);

    /**
     * Null when no payload length was given or the length was 0 or less; setValues never resizes
     * it.
     */
    private byte[] abData;

    /**
     * Returns the internal array itself, so writes through it change this object's payload.
     */
    public byte[] getAbData()
    {
    	return abData;
    }

    public NPXHIF_READ_OBJECT_ELEMENT_CNF_DATA()
    {

    }

    public NPXHIF_READ_OBJECT_ELEMENT_CNF_DATA(int abDataLen)
    {
        if(abDataLen > 0)
        {
            abData = new byte[abDataLen];
        }
    }

	/**
	 * These getters hand out the wrapper objects rather than values, so calling setValue on one
	 * changes this object.
	 */
	public UnsignedInt getGroup() {
		return group;
	}

	public UnsignedInt getObject() {
		return object;
	}

	public UnsignedInt getInstance() {
		return instance;
	}

	public UnsignedInt getElement() {
		return element;
	}

	public NPXHIF_READ_OBJECT_ELEMENT_CNF_DATA(long group, long object, long instance, long element, int abDataLen)
	{
		this.group.setValue(group);
		this.object.setValue(object);
		this.instance.setValue(instance);
		this.element.setValue(element);
        if(abDataLen > 0) {
            this.abData  = new byte[abDataLen];
        }
	}

	@Override
	public int getDataSize() {
        // For example, a 4-byte abData gives 16 + 4 = 20, and no abData gives 16.
        int size = NPXHIF_READ_OBJECT_ELEMENT_DATA_SIZE;
        if(abData != null){
            size += abData.length;
        }
        return size;
	}

	@Override
	public void setValues(byte[] data)
	{
		// Any array of at least 16 bytes is accepted, unlike the exact-length checks in the
		// request data classes.
		if(null != data && data.length >= NPXHIF_READ_OBJECT_ELEMENT_DATA_SIZE)
		{
			ByteBuffer dataBuffer = ByteBuffer.wrap(data);
			dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
			group.setValue(dataBuffer.getInt(NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_GROUP));
			object.setValue(dataBuffer.getInt(NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_OBJECT));
			instance.setValue(dataBuffer.getInt(NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_INSTANCE));
			element.setValue(dataBuffer.getInt(NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_ELEMENT));
            if(null != abData){
                // Copies only as many bytes as both sides hold. With a 4-byte abData and 22 input
                // bytes, 6 follow the prefix but only 4 are taken. With 18 input bytes, only 2 are
                // copied and the last 2 bytes of abData keep their old contents.
                int copyLen = Math.min(abData.length, data.length - NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_DATA);
                System.arraycopy(data, NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_DATA, abData, 0, copyLen);
			}
		}

	}

	@Override
	public byte[] getValues()
	{
		ByteBuffer dataBuffer = ByteBuffer.allocate(NPXHIF_READ_OBJECT_ELEMENT_DATA_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		dataBuffer.putInt(NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_GROUP, (int) group.getValue());
		dataBuffer.putInt(NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_OBJECT, (int) object.getValue());
		dataBuffer.putInt(NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_INSTANCE, (int) instance.getValue());
		dataBuffer.putInt(NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_ELEMENT, (int) element.getValue());

		// The 16-byte buffer holds only the prefix, so the result is built in an array sized by
		// getDataSize and the payload is placed at offset 16.
		byte[] ret = new byte[getDataSize()];
		System.arraycopy(dataBuffer.array(), 0, ret, 0, NPXHIF_READ_OBJECT_ELEMENT_DATA_SIZE);

		if(null != abData){
			System.arraycopy(abData, 0, ret, NPXHIF_READ_OBJECT_ELEMENT_CNF_OFFSET_DATA, abData.length);
		}
		return ret;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		NPXHIF_READ_OBJECT_ELEMENT_CNF_DATA retVal = new NPXHIF_READ_OBJECT_ELEMENT_CNF_DATA();
		retVal.group.setValue(this.group.getValue());
		retVal.object.setValue(this.object.getValue());
		retVal.instance.setValue(this.instance.getValue());
		retVal.element.setValue(this.element.getValue());
		// A zero-length abData is treated like none, so the copy gets null; otherwise the copy
		// gets its own array.
		if(null != abData && abData.length != 0) {
			retVal.abData = new byte[abData.length];
			System.arraycopy(this.abData, 0, retVal.abData, 0, abData.length);
		}
		return retVal;
	}
}
