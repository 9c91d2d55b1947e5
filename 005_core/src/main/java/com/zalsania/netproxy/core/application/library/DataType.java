package com.zalsania.netproxy.core.application.library;

import java.math.BigInteger;

/**
 * The basic data types.
 */
public class DataType<T extends Comparable<T> > {

	private final T defaultValue;
	private final T minValue;
	private final T maxValue;
	private final Class<T> cls;
	private final int byteSize;
	
	private DataType(T defaultValue, T minValue, T maxValue, Class<T> cls, int byteSize){
		super();
		this.defaultValue = defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.cls = cls;
		this.byteSize = byteSize;
	}
	
	/**
	 * checks if the given value is valid
	 * @param value the value to be checked
	 * @return true if the value is valid
	 */
	public boolean isValidValue(Object value){
		// The value must be an instance of exactly this type's class, so an Integer for TYPE_BYTE
		// is rejected even if its number is in range. Null is also rejected.
		if(cls.isInstance(value)){
			T e = cls.cast(value);
			// Both bounds are inclusive. For the real types, NaN compares above MAX_VALUE and
			// infinities lie outside the bounds, so all three are rejected.
			if((e.compareTo(minValue) >= 0) && (e.compareTo(maxValue)<=0)){
				return true;
			}
			else return false;
		}
		else{
			return false;
		}
	}

	/**
	 * return the default value for this type
	 * @return the default value
	 */
	public T getValue(){ return defaultValue; }
	
	/**
	 * return the minimum value for this type
	 * @return the minimum value
	 */
	public T getMinValue(){ return minValue; }

	/**
	 * return the maximum value for this type
	 * @return the maximum value
	 */
	public T getMaxValue(){ return maxValue; }
	
	/**
	 * get the related Java class to this type
	 * @return the class related to this type
	 */
	public Class<?> getValueClass(){ return cls; }
	
	/**
	 * get the byte size of this type
	 * @return the byte size
	 */
	public int getByteSize(){ return byteSize; }
	
	public static DataType<Byte> TYPE_BIT = new DataType<>((byte)0, (byte)0x0, (byte)0x1, Byte.class, 1);
	public static DataType<Short> TYPE_BYTE = new DataType<>((short)0, (short)0x00, (short)0xFF, Short.class, 1);
	public static DataType<Integer> TYPE_WORD = new DataType<>(0, 0x0000, 0xFFFF, Integer.class, 2);
	public static DataType<Long> TYPE_DWORD = new DataType<>((long)0, (long)0x00000000, 0xFFFFFFFFL, Long.class, 4);
	public static DataType<BigInteger> TYPE_LWORD = new DataType<>(new BigInteger("0", 16), new BigInteger("0"), new BigInteger("FFFFFFFFFFFFFFFF", 16), BigInteger.class, 8);
	/**
	 * The casts wrap, so (byte)0x80 is -128 and (short)0x8000 is -32768.
	 */
	public static DataType<Byte> TYPE_INT8 = new DataType<>((byte)0, (byte)0x80, (byte)0x7F, Byte.class, 1);
	public static DataType<Short> TYPE_INT16 = new DataType<>((short)0, (short)0x8000, (short)0x7FFF, Short.class, 2);
	public static DataType<Integer> TYPE_INT32 = new DataType<>(0, 0x80000000, 0x7FFFFFFF, Integer.class, 4);
	public static DataType<Long> TYPE_INT64 = new DataType<>((long)0, 0x8000000000000000L, 0x7FFFFFFFFFFFFFFFL, Long.class, 8);
	public static DataType<Float> TYPE_REAL32 = new DataType<>((float)0, -Float.MAX_VALUE, Float.MAX_VALUE, Float.class, 4);
	public static DataType<Double> TYPE_REAL64 = new DataType<>((double)0, -Double.MAX_VALUE, Double.MAX_VALUE, Double.class, 8);
	public static DataType<Character> TYPE_CHAR = new DataType<>((char)0, (char)0, (char)0xFFFF, Character.class, 1);
	/**
	 * This order is the order getTypes reports.
	 */
	private static final DataType<?>[] types =
		{ DataType.TYPE_BIT, DataType.TYPE_BYTE, DataType.TYPE_WORD, DataType.TYPE_DWORD, DataType.TYPE_LWORD,
		  DataType.TYPE_INT8, DataType.TYPE_INT16, DataType.TYPE_INT32, DataType.TYPE_INT64,
		  DataType.TYPE_CHAR,
		  DataType.TYPE_REAL32, DataType.TYPE_REAL64 };

	/**
	 * get an array of all data types.
	 * @return the array
	 */
	public static DataType<?>[] getTypes(){
		// Callers get the shared array itself, so they must not write to it.
		return types;
	}
	
	/**
	 * checks if a type is signed
	 * @param type the type to be checked
	 * @return true if the type is a signed type
	 */
	public static boolean isSigned(DataType<?> type){
		// Types are compared by identity, so only the static instances above count.
		if((type == TYPE_INT8) || (type == TYPE_INT16) || (type == TYPE_INT32) || (type == TYPE_INT64)
				|| (type == TYPE_REAL32) || (type == TYPE_REAL64)){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * checks if a type is a real type
	 * @param type the type to be checked
	 * @return true if the type is a real type
	 */
	public static boolean isReal(DataType<?> type){
		if((type == TYPE_REAL32) || (type == TYPE_REAL64)){
			return true;
		}
		else{
			return false;
		}
	}
	
}
