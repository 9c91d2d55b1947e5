/*
 * Holds a request header made of a four-byte magic cookie and four 32-bit fields and serializes it
 * with getBytes. Its layout matches the reply header without the trailing error field.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.netIdent;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class NETIDENT_V2_REQUEST_HEADER {

	/**
	 * 4 cookie bytes plus four 4-byte fields add up to 20.
	 */
	public static final int SIZE = 20;

	private byte[]			magicCookie					= new byte[4];
	private long	version;
	private long	command;
	private long	transactionID;
	private long	length;

	public byte[] getMagicCookie() {
		return magicCookie;
	}

	public void setMagicCookie(byte[] magicCookie) {
		// Copies the caller's array; getBytes expects exactly four bytes, and a longer cookie
		// overflows the 20-byte buffer.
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

	public byte[] getBytes() {
		ByteBuffer bb = ByteBuffer.allocate(SIZE);

		bb.put(magicCookie);
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(version)), ByteOrder.LITTLE_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(command)), ByteOrder.LITTLE_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(transactionID)), ByteOrder.LITTLE_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(length)), ByteOrder.LITTLE_ENDIAN));

		return bb.array();
	}
}
