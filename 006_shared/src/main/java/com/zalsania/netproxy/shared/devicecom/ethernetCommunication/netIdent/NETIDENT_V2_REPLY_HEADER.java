/*
 * Holds a reply header made of a four-byte magic cookie followed by five 32-bit fields, and
 * converts it to and from bytes. getBytes writes the cookie, version, command, transaction ID,
 * length and error in that order, and FromBytes reads the same order into a new instance. The
 * getters and setters only move values in and out, so any encoding rules live in the two
 * conversion methods.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.netIdent;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class NETIDENT_V2_REPLY_HEADER {

	/**
	 * 4 cookie bytes plus five 4-byte fields add up to 24.
	 */
	public static final int SIZE = 24;

	/**
	 * Starts as four zero bytes, and FromBytes fills exactly four bytes into it.
	 */
	private byte[]			magicCookie					= new byte[4];
	private long	version;
	private long	command;
	private long	transactionID;
	private long	length;
	private long	error;

	public byte[] getMagicCookie() {
		return magicCookie;
	}

	public void setMagicCookie(byte[] magicCookie) {
		// Stores a copy, so later changes to the caller's array do not reach this header; getBytes
		// expects four bytes, and a longer cookie overflows its 24-byte buffer.
		this.magicCookie = Arrays.copyOf(magicCookie, magicCookie.length);
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public long getCommand() {
		return command;
	}

	public void setCommand(long command) {
		this.command = command;
	}

	public long getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(long transactionID) {
		this.transactionID = transactionID;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getError() {
		return error;
	}

	public void setError(long error) {
		this.error = error;
	}

	/**
	 * Fills a buffer of exactly SIZE bytes, writing each long as a four-byte little-endian field
	 * after the cookie, and returns its backing array.
	 */
	public byte[] getBytes() {
		ByteBuffer bb = ByteBuffer.allocate(SIZE);

		bb.put(magicCookie);
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(version)), ByteOrder.LITTLE_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(command)), ByteOrder.LITTLE_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(transactionID)), ByteOrder.LITTLE_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(length)), ByteOrder.LITTLE_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(error)), ByteOrder.LITTLE_ENDIAN));

		return bb.array();
	}

	/**
	 * Reads the cookie, then each four-byte field in turn, reusing one buffer; input shorter than
	 * SIZE throws BufferUnderflowException, and bytes past SIZE are ignored.
	 */
	public static NETIDENT_V2_REPLY_HEADER FromBytes(byte[] data) {
		NETIDENT_V2_REPLY_HEADER temp = new NETIDENT_V2_REPLY_HEADER();

		ByteBuffer buff = ByteBuffer.allocate(data.length);

		// fill the buffer with our data
		buff.put(data);

		// rewind the buffer
		buff.rewind();

		// read magic cookie
		buff.get(temp.magicCookie);

		// read version
		byte[] buffer = new byte[4];
		buff.get(buffer);
		temp.version = ConverterUtils.BytesToLong(buffer, ByteOrder.BIG_ENDIAN);

		// read command
		buff.get(buffer);
		temp.command = ConverterUtils.BytesToLong(buffer, ByteOrder.BIG_ENDIAN);

		// read the transaction ID
		buff.get(buffer);
		temp.transactionID = ConverterUtils.BytesToLong(buffer, ByteOrder.BIG_ENDIAN);

		// read the length
		buff.get(buffer);
		temp.length = ConverterUtils.BytesToLong(buffer, ByteOrder.BIG_ENDIAN);

		// read the error
		buff.get(buffer);
		temp.error = ConverterUtils.BytesToLong(buffer, ByteOrder.BIG_ENDIAN);

		return temp;
	}
}
