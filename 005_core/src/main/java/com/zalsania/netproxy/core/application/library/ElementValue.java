/*
 * Holds the values of one element as an Object array of boxed values and converts between that
 * array and bytes. An instance can be built with every slot set to the type's default, copied from
 * another instance, or parsed from raw bytes by ByteArrayParser. The static getBytes turns an
 * instance back into a little-endian byte array. The type is not stored, so callers pass the
 * matching DataType to getBytes.
 */
package com.zalsania.netproxy.core.application.library;

import com.zalsania.netproxy.core.util.ByteArrayParser;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The ElementValue class wraps an array of values of a specific
 * data type and length.
 */
public class ElementValue {

	/** the array for the value */
	private final Object[] value;
	
	/**
	 * Constructor
	 * @param type the type of the value
	 * @param count the number of values in the array
	 */
	public ElementValue(DataType<?> type, int count){
		// A negative count makes the allocation throw NegativeArraySizeException, and zero gives
		// an empty value. Every slot refers to the same default object returned by the type.
		value = new Object[count];
		for(int i=0; i<value.length; i++){
			value[i] = type.getValue();
		}
	}

	/**
	 * Constructor
	 * @param from the value to clone
	 */
	public ElementValue(ElementValue from){
		// Only the slots are copied, so replacing an entry in one array leaves the other
		// unchanged. The element objects themselves are shared.
		Object[] arrayFrom = from.getValue(); 
		value = new Object[arrayFrom.length];
		for(int i=0; i<arrayFrom.length; i++){
			value[i] = arrayFrom[i];
		}
	}
	
	/**
	 * Constructor.
	 *
	 * @param type the data type of the value
	 * @param count the number of elements
	 * @param elementData a byte buffer containing the value
	 */
	public ElementValue(DataType<?> type, int count, byte[] elementData){
		// The parser's array becomes the backing array directly, without another copy.
		value = ByteArrayParser.parse(type, count, elementData);
	}
	
	/**
	 * return the array for the value
	 * @return the array
	 */
	public Object[] getValue(){ return value; }

	/**
	 * creates a byte array that represents the value with all the elements.
	 *
	 * @param type the type of the value
	 * @param value the value
	 *
	 * @return the byte array representing the value
	 */
	public static byte[] getBytes(DataType<?> type, ElementValue value)
	{
		// A null type or value yields null instead of an exception.
		if(type==null) return null;
		if(value==null) return null;

		// Types are matched by identity against the DataType constants. Each numeric branch
		// allocates the element count times the type's byte size and writes every slot
		// little-endian. Each slot must hold the boxed class of that type, or the cast throws
		// ClassCastException.
		if(type == DataType.TYPE_BIT) {
			int bytesSize = value.getValue().length * DataType.TYPE_BIT.getByteSize();
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			for(Object singleValue : value.getValue()) {
				buffer.put(((Byte) singleValue).byteValue());
			}
			return buffer.array();
		}
		else if(type == DataType.TYPE_BYTE) {
			int bytesSize = value.getValue().length * DataType.TYPE_BYTE.getByteSize();
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			for(Object singleValue : value.getValue()) {
				// TYPE_BYTE values are held as Short, and byteValue keeps the low 8 bits, so 200
				// is written as 0xC8.
				buffer.put(((Short) singleValue).byteValue());
			}
			return buffer.array();
		}
		else if(type == DataType.TYPE_WORD) {
			int bytesSize = value.getValue().length * DataType.TYPE_WORD.getByteSize();
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			for(Object singleValue : value.getValue()) {
				// A WORD held as Integer is narrowed to 16 bits, so 0xABCD is written as the bytes
				// CD AB.
				buffer.putShort(((Integer) singleValue).shortValue());
			}
			return buffer.array();
		}
		else if(type == DataType.TYPE_DWORD) {
			int bytesSize = value.getValue().length * DataType.TYPE_DWORD.getByteSize();
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			for(Object singleValue : value.getValue()) {
				// Only the low 32 bits of the Long are written, so 0xFFFFFFFFL becomes FF FF FF
				// FF.
				buffer.putInt(((Long) singleValue).intValue());
			}
			return buffer.array();
		}
		else if(type == DataType.TYPE_LWORD) {
			int bytesSize = value.getValue().length * DataType.TYPE_LWORD.getByteSize();
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			for(Object singleValue : value.getValue()) {
				// longValue keeps the low 64 bits, so the LWORD maximum 0xFFFFFFFFFFFFFFFF is
				// written as eight FF bytes, even though it exceeds Long.MAX_VALUE.
				buffer.putLong(((BigInteger) singleValue).longValue());
			}
			return buffer.array();
		}
		else if(type == DataType.TYPE_INT8) {
			int bytesSize = value.getValue().length * DataType.TYPE_INT8.getByteSize();
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			for(Object singleValue : value.getValue()) {
				buffer.put(((Byte) singleValue).byteValue());
			}
			return buffer.array();
		}
		else if(type == DataType.TYPE_INT16) {
			int bytesSize = value.getValue().length * DataType.TYPE_INT16.getByteSize();
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			for(Object singleValue : value.getValue()) {
				buffer.putShort(((Short) singleValue).shortValue());
			}
			return buffer.array();
		}
		else if(type == DataType.TYPE_INT32) {
			int bytesSize = value.getValue().length * DataType.TYPE_INT32.getByteSize();
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			for(Object singleValue : value.getValue()) {
				buffer.putInt(((Integer) singleValue).intValue());
			}
			return buffer.array();
		}
		else if(type == DataType.TYPE_INT64) {
			int bytesSize = value.getValue().length * DataType.TYPE_INT64.getByteSize();
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			for(Object singleValue : value.getValue()) {
				buffer.putLong(((Long) singleValue).longValue());
			}
			return buffer.array();
		}
		else if(type == DataType.TYPE_REAL32) {
			int bytesSize = value.getValue().length * DataType.TYPE_REAL32.getByteSize();
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			for(Object singleValue : value.getValue()) {
				buffer.putFloat(((Float) singleValue).floatValue());
			}
			return buffer.array();
		}
		else if(type == DataType.TYPE_REAL64) {
			int bytesSize = value.getValue().length * DataType.TYPE_REAL64.getByteSize();
			ByteBuffer buffer = ByteBuffer.allocate(bytesSize);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			for(Object singleValue : value.getValue()) {
				buffer.putDouble(((Double) singleValue).doubleValue());
			}
			return buffer.array();
		}
		else if(type == DataType.TYPE_CHAR) {
			// Characters are collected up to the first '\0', which ends the string.
			StringBuilder sb = new StringBuilder();
			for(Object ch : value.getValue()) {
				if ( ch.equals('\0')) {
					break;
				} else {
					sb.append(ch);
				}
			}

			int len = value.getValue().length;
			byte[] utf8 = sb.toString().getBytes(StandardCharsets.UTF_8);
			// The encoded text must leave at least one byte free for a terminating zero, and a
			// non-ASCII character takes several UTF-8 bytes. With 4 slots, "ab" encodes to 2 bytes
			// and passes, while "abcd" without a terminator encodes to 4 bytes and throws.
			if (utf8.length > len - 1) {
				throw new Error("Wrong size exception. The UTF-8 byte array shoud be at most value length - 1.");
			}

			// Pads with zero bytes to exactly the slot count, so 4 slots holding "ab" give 61 62
			// 00 00.
			return Arrays.copyOf(utf8, len);

		}

		return null;
	}
}
