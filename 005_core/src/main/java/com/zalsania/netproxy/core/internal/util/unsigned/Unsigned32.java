package com.zalsania.netproxy.core.internal.util.unsigned;

/**
 * Data structure class which enables the handling of unsigned 32-bit numbers (0 to 4294967295 or 0x00000000 to 0xffffffff).
 */
public class Unsigned32 implements Comparable<Unsigned32> {

  public static final int BYTE_SIZE = 4;

  private static final Long MIN_VALUE = 0L;

  private static final Long MAX_VALUE = 4294967295L;

  private final Long value;

  /**
   * Every instance passes this check, so value always lies within 0 to 4294967295.
   */
  private Unsigned32(Long value) {
    if (value < MIN_VALUE || value > MAX_VALUE) {
      throw new IllegalArgumentException(String.format("Out of range [%d;%d].", MIN_VALUE, MAX_VALUE));
    } else {
      this.value = value;
    }
  }

  /**
   * Values above 2147483647 come back negative, for example 0xFFFFFFFF gives -1.
   */
  public int intValue() {
    return value.intValue();
  }

  public long longValue() {
    return value;
  }

  /**
   * Converts the number to its hexadecimal string representation. All hexadecimal digits will be zero-padded to the left (up to a width of 8 digits).
   *
   * @return the hexadecimal string representation
   */
  public String toHexString() {
    return String.format("0x%08X", value);
  }

  public static Unsigned32 valueOf(int value) {
    // The mask reads the int's bits as unsigned, so -1 becomes 4294967295.
    return new Unsigned32(value & 0xFFFFFFFFL);
  }

  public static Unsigned32 valueOf(long value) {
    return new Unsigned32(value);
  }

  public static Unsigned32 parseHexString(String value) {
    try {
      // The first two characters are dropped unchecked, so "0x1F" gives 31. Results above
      // 0xFFFFFFFF fail in the constructor.
      long longValue = Long.parseLong(value.substring(2), 16);
      return new Unsigned32(longValue);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Expected format 0x...", e);
    }
  }

  @Override
  public String toString() {
    // Decimal, unlike toHexString.
    return value.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (obj == this) {
      return true;
    } else if (!obj.getClass().equals(getClass())) {
      return false;
    } else {
      Unsigned32 other = (Unsigned32) obj;
      return value.equals(other.value);
    }
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public int compareTo(Unsigned32 other) {
    return value.compareTo(other.value);
  }

}
