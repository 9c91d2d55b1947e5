/*
 * Wraps a byte array and reads it as a single short, int, long, float or double in either byte
 * order, with little-endian as the default. Each as* method opens a new ByteArrayInputStream and
 * LittleEndianInputStream over the whole array, picks the readLittle* or plain read* method from
 * the stored order, and closes both streams in finally. Every call therefore starts at the first
 * byte, and repeated calls on an unchanged array return the same value. The stream fields are
 * overwritten by every call, so one instance should not be read from two threads at once.
 */
package com.zalsania.netproxy.shared.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteOrder;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.Validate;

public class ByteArrayBlock {

    /**
     * Held by reference, so changes the caller makes to the array are seen by later reads.
     */
    private final byte[] bytes;
    private final ByteOrder order;
    /**
     * Set by openEndianInputStream and closed by closeEndianInputStream, so it only has meaning
     * during an as* call.
     */
    private ByteArrayInputStream byteStream;
    private LittleEndianInputStream endianByteStream;

    public ByteArrayBlock(byte[] bytes) {
        this(bytes, ByteOrder.LITTLE_ENDIAN);
    }

    public ByteArrayBlock(byte[] bytes, ByteOrder order) {
        // Validate.notNull throws NullPointerException with the given message and otherwise
        // returns its argument.
        this.bytes = Validate.notNull(bytes, "bytes is null");
        this.order = Validate.notNull(order, "order is null");
    }

    /**
     * Returns a short from the given byte array.
     *
     * @return short
     */
    public short asShort() {
        try {
            LittleEndianInputStream is = openEndianInputStream(bytes);
            // Any IOException from the read is rethrown unchecked, and the finally block closes
            // the streams on both paths.
            return isLittleEndian() ? is.readLittleShort() : is.readShort();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            closeEndianInputStream();
        }
    }

    /**
     * Returns an int from the given byte array.
     *
     * @return int
     */
    public int asInteger() {
        try {
            LittleEndianInputStream is = openEndianInputStream(bytes);
            return isLittleEndian() ? is.readLittleInt() : is.readInt();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            closeEndianInputStream();
        }
    }

    /**
     * Returns a long from the given byte array.
     *
     * @return long
     */
    public long asLong() {
        try {
            LittleEndianInputStream is = openEndianInputStream(bytes);
            return isLittleEndian() ? is.readLittleLong() : is.readLong();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            closeEndianInputStream();
        }
    }

    /**
     * Returns a float from the given byte array.
     *
     * @return float
     */
    public float asFloat() {
        try {
            LittleEndianInputStream is = openEndianInputStream(bytes);
            return isLittleEndian() ? is.readLittleFloat() : is.readFloat();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            closeEndianInputStream();
        }
    }

    /**
     * Returns a double from the given byte array.
     *
     * @return double
     */
    public double asDouble() {
        try {
            LittleEndianInputStream is = openEndianInputStream(bytes);
            return isLittleEndian() ? is.readLittleDouble() : is.readDouble();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            closeEndianInputStream();
        }
    }

    /**
     * Determine if order is little endian.
     *
     * @return true if little endian, else false
     */
    private boolean isLittleEndian() {
        // ByteOrder has only two values, so BIG_ENDIAN is the one order that takes the plain read*
        // path.
        return this.order.equals(ByteOrder.LITTLE_ENDIAN);
    }

    private LittleEndianInputStream openEndianInputStream(byte[] bytes) {
        this.byteStream = new ByteArrayInputStream(bytes);
        this.endianByteStream = new LittleEndianInputStream(byteStream);
        return endianByteStream;
    }

    private void closeEndianInputStream() {
        // closeQuietly ignores null and swallows IOException, so closing can never hide the read
        // result or its exception.
        IOUtils.closeQuietly(byteStream);
        IOUtils.closeQuietly(endianByteStream);
    }
}
