/*
 * Decodes a flat byte array into boxed values of one DataType. Characters are decoded from UTF-8
 * as a whole. Every other type is cut into slices of the type's byte size, and singleValueParse
 * turns each slice into one value, reading multibyte numbers little-endian.
 */
package com.zalsania.netproxy.core.util;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.shared.utils.ByteArrayBlock;

import java.math.BigInteger;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class ByteArrayParser {
  public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

  public static Object[] parse(DataType<?> elementType, int elementCount, byte[] elementData) {
    try {
      // special case
      if (elementType == DataType.TYPE_CHAR) {
        // Slots past the end of the decoded text keep the TYPE_CHAR default value.
        Object[] chars = new Object[elementCount];
        Arrays.fill(chars, DataType.TYPE_CHAR.getValue());

        char[] temp = new String(elementData, StandardCharsets.UTF_8).toCharArray();
        // copy length
        for (int i = 0; i < temp.length; i++) {
          chars[i] = temp[i];
        }

        return chars;
      }

      // perform some parse array size checks
      if (elementData.length != (elementType.getByteSize() * elementCount)) {
        // Rejects input whose length differs from byte size times count; a 4-byte type with count
        // 3 needs exactly 12 bytes.
        throw new IllegalArgumentException(String.format("Invalid byte array size. Byte array size: %d; Expected: %d.",
            elementData.length, elementType.getByteSize() * elementCount));
      }

      // byte array parsing
      List<Object> resultObjectList = new ArrayList<Object>();

      // byte array counters
      int bytesToBeCopied = (elementType.getByteSize() * elementCount);
      int initialStartPos = 0;
      int arrayCopierEndPos = elementType.getByteSize();

      // Each pass copies one element-sized slice and advances by that size, so a count of zero
      // gives an empty array.
      while (initialStartPos < bytesToBeCopied) {
        // copy elementType-wise section
        byte[] section = Arrays.copyOfRange(elementData, initialStartPos, initialStartPos + arrayCopierEndPos);

        // parse
        Object result = singleValueParse(section, elementType);
        resultObjectList.add(result);

        // advance
        initialStartPos += arrayCopierEndPos;
      }

      return resultObjectList.toArray();
    } catch (IllegalArgumentException e) {
      // Size mismatches and unsupported types are rethrown with an elementType prefix, and the
      // original is kept as the cause.
      throw new IllegalArgumentException("elementType: " + e.getMessage(), e);
    }
  }

  private static Object singleValueParse(byte[] byteArray, DataType<?> elementType) throws IllegalArgumentException {
    if (elementType == DataType.TYPE_BIT) {
      return byteArray[0];
    }
    if (elementType == DataType.TYPE_BYTE) {
      // Masking widens without sign extension, so byte 0xFF becomes 255 instead of -1.
      return (short) (byteArray[0] & 0xFF); // unsigned
    }
    if (elementType == DataType.TYPE_WORD) {
      // The 16-bit mask produces an Integer, so a slice of all ones reads as 65535.
      return (new ByteArrayBlock(byteArray, BYTE_ORDER).asShort() & 0xFFFF); // unsigned
    }
    if (elementType == DataType.TYPE_DWORD) {
      // The long mask yields a Long from 0 to 4294967295.
      return (new ByteArrayBlock(byteArray, BYTE_ORDER).asInteger() & 0xFFFFFFFFL); // unsigned
    }
    if (elementType == DataType.TYPE_LWORD) {
      // ATTENTION! - ByteArray will come in reverse mode here
      byteArray = Arrays.copyOf(byteArray, byteArray.length);
      // Reversing a copy puts the little-endian bytes into the big-endian order BigInteger
      // expects, and the caller's array stays unchanged. Signum 1 keeps the high bit from making
      // the value negative.
      ArrayUtils.reverse(byteArray);

      return new BigInteger(1, byteArray);
    }

    if (elementType == DataType.TYPE_INT8) {
      return byteArray[0];
    }
    if (elementType == DataType.TYPE_INT16) {
      return new ByteArrayBlock(byteArray, BYTE_ORDER).asShort();
    }
    if (elementType == DataType.TYPE_INT32) {
      return new ByteArrayBlock(byteArray, BYTE_ORDER).asInteger();
    }
    if (elementType == DataType.TYPE_INT64) {
      return new ByteArrayBlock(byteArray, BYTE_ORDER).asLong();
    }

    if (elementType == DataType.TYPE_REAL32) {
      return new ByteArrayBlock(byteArray, BYTE_ORDER).asFloat();
    }
    if (elementType == DataType.TYPE_REAL64) {
      return new ByteArrayBlock(byteArray, BYTE_ORDER).asDouble();
    }

    // Any type not matched above ends here, including TYPE_CHAR if it is passed in directly.
    throw new IllegalArgumentException(String.format("Data type is not scalar: %s", elementType));
  }
}
