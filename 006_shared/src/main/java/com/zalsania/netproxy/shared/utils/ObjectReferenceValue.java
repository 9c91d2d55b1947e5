package com.zalsania.netproxy.shared.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This class is a helper class for the ThingMagic Driver.
 * It holds the Thing Magic Object Reference.
 * 
 *
 */
public class ObjectReferenceValue {
	
	/**
	 * Four 32-bit fields, 4 x 4 = 16 bytes.
	 */
	public static final int BYTE_SIZE = 16;
	
	/**
	 * One component of the Object Reference.
	 */
	private long groupId;
	public long getGroupId (){return groupId;}
	/**
	 * One component of the Object Reference.
	 */
	private long objectId;
	public long getObjectId (){return objectId;}
	/**
	 * One component of the Object Reference.
	 */
	private long objectInstance;
	public long getObjectInstance (){return objectInstance;}
	/**
	 * One component of the Object Reference.
	 */
	private long elementIndex;
	public long getElementIndex (){return elementIndex;}
	
	/**
	 * Constructor for this Object Reference object.
	 */
	public ObjectReferenceValue(long groupId, long objectId, int objectInstance, int elementIndex) {
		this.groupId = groupId;
		this.objectId = objectId;
		this.objectInstance = objectInstance;
		this.elementIndex = elementIndex;
	}
	
	/**
	 * This function converts the properties of this object into a byte array.
	 * 
	 * @return byte[] ThingMagic Object Reference as byte array (LITTLE_ENDIAN)
	 */
	public byte[] toByteArray() {
		// Each long is cast to its low 32 bits and written at offsets 0, 4, 8 and 12 in
		// little-endian order. For example, groupId 1 becomes 1,0,0,0.
		ByteBuffer buffer = ByteBuffer.allocate(16);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt((int)groupId);
		buffer.putInt((int)objectId);
		buffer.putInt((int)objectInstance);
		buffer.putInt((int)elementIndex);
		
		return buffer.array();
	}
	
	/**
	 * This function creates an ObjectReferenceValue instance from a given
	 * ThingMagic object reference (byte array).
	 * 
	 * @param byteArray ThingMagic Object Reference as byte array (LITTLE_ENDIAN)
	 * @return the new instance, or null if the given array is not a valid reference
	 */
	public static ObjectReferenceValue fromByteArray(Object[] byteArray) {
		ObjectReferenceValue retVal = null;
		boolean validValue = true;
		// Any length other than 16 yields null.
		if (byteArray.length != BYTE_SIZE) validValue = false;
		if (validValue) {
			byte[] b = new byte[byteArray.length];
			for(int i = 0; i < b.length; i++) {
				try {
					// Each element must be a Short, and only its low 8 bits are kept, so 255
					// becomes -1. A non-Short element stops the loop and the result is null.
					b[i] = (byte)(((Short)byteArray[i]).shortValue() & 0xFF);
				} catch(ClassCastException e) {
					validValue = false;
				}
				if (!validValue) break;
			}
			
			if (validValue) {
				ByteBuffer buffer = ByteBuffer.wrap(b);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				// Values are read as signed ints, so a field stored as 0xFFFFFFFF comes back as
				// -1.
				int groupId = buffer.getInt();
				int objectId = buffer.getInt();
				int objectInstance = buffer.getInt();
				int elementIndex = buffer.getInt();
				
				retVal = new ObjectReferenceValue(groupId, objectId, objectInstance, elementIndex);
			}
			return retVal;
		} else {
			return retVal;
		}
	}
	
	@Override
	public String toString() {
		String result = new String();
		byte[] objectReferenceBytes = toByteArray();
		for (int i = 0; i < objectReferenceBytes.length; i++) {
			// Each byte prints as a signed decimal followed by ";". groupId 1 with the rest 0
			// gives "1;0;0;...;", 16 entries in all.
			result += String.format("%d", objectReferenceBytes[i]);
			result += ";";
		}
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null.
		if (!(obj instanceof ObjectReferenceValue)) return false;
		
		final ObjectReferenceValue other = (ObjectReferenceValue) obj;
		if(
			groupId == other.groupId &&
			objectId == other.objectId && 
			objectInstance == other.objectInstance && 
			elementIndex == other.elementIndex
		) return true;
		
		return false;
	}

	@Override
	public int hashCode() {
		int number = 13;
		// This mixes the same four fields that equals() compares. Each step truncates the result
		// to int.
		number = (int)(37 * number + groupId);
		number = (int)(37 * number + objectId);
		number = (int)(37 * number + objectInstance);
		number = (int)(37 * number + elementIndex);
		
		return number;
	}
}
