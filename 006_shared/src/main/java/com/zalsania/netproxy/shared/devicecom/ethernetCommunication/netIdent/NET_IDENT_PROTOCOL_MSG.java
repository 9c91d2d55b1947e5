/*
 * Models a 118-byte identification message and converts it to and from bytes. getBytes lays the
 * fields out in a fixed order, and FromBytes reads them back in that order into a new instance.
 * The layout is a four-byte cookie, five 32-bit header fields, master IP, port, IP, a six-byte
 * Ethernet address, serial number, device type, a 64-byte name and a switch address. Setters keep
 * the caller's arrays and addresses as given, so later changes to them show up in the next
 * getBytes call.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.netIdent;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NET_IDENT_PROTOCOL_MSG {

	/**
	 * 4 cookie bytes, five 4-byte header fields, master IP, port and IP at 4 each, 6 Ethernet
	 * bytes, serial and type at 4 each, 64 name bytes and a 4-byte switch address add up to 118.
	 */
	public static final int SIZE = 118;

	private byte[]			magicCookie					= new byte[4];
	private long	version;
	private long	opCode;
	private long	transactionID;
	private long	flags;
	private long	errorCode;
	private InetAddress		masterIp;
	private long	portNumber;
	private InetAddress		ipAddress;
	/**
	 * Must stay six bytes so every field after it keeps its offset in the 118-byte layout.
	 */
	private byte[]			ethernetAddress				= new byte[6];
	private long	serialNumber;
	private long	deviceType;
	/**
	 * getBytes always writes this as exactly 64 bytes, cut or zero-padded.
	 */
	private char[]			deviceName					= new char[64];
	private InetAddress		addrSwitch;

	public byte[] getMagicCookie() {
		return magicCookie;
	}

	public void setMagicCookie(byte[] magicCookie) {
		this.magicCookie = magicCookie;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public long getOpCode() {
		return opCode;
	}

	public void setOpCode(long opCode) {
		this.opCode = opCode;
	}

	public long getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(long transactionID) {
		this.transactionID = transactionID;
	}

	public long getFlags() {
		return flags;
	}

	public void setFlags(long flags) {
		this.flags = flags;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public InetAddress getMasterIp() {
		return masterIp;
	}

	public void setMasterIp(InetAddress masterIp) {
		this.masterIp = masterIp;
	}

	public long getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(long portNumber) {
		this.portNumber = portNumber;
	}

	public InetAddress getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(InetAddress ipAddress) {
		this.ipAddress = ipAddress;
	}

	public byte[] getEthernetAddress() {
		return ethernetAddress;
	}

	public void setEthernetAddress(byte[] ethernetAddress) {
		this.ethernetAddress = ethernetAddress;
	}

	public long getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(long serialNumber) {
		this.serialNumber = serialNumber;
	}

	public long getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(long deviceType) {
		this.deviceType = deviceType;
	}

	public char[] getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(char[] deviceName) {
		this.deviceName = deviceName;
	}

	public InetAddress getAddrSwitch() {
		return addrSwitch;
	}

	public void setAddrSwitch(InetAddress addrSwitch) {
		this.addrSwitch = addrSwitch;
	}

	/**
	 * Fields go into a buffer of exactly SIZE bytes; the five header fields are little-endian,
	 * while the addresses, port, serial number and type are big-endian.
	 */
	public byte[] getBytes() {
		ByteBuffer bb = ByteBuffer.allocate(SIZE);

		bb.put(this.magicCookie);
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(version)), ByteOrder.LITTLE_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(opCode)), ByteOrder.LITTLE_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(transactionID)), ByteOrder.LITTLE_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(flags)), ByteOrder.LITTLE_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(errorCode)), ByteOrder.LITTLE_ENDIAN));

		// write the IP
		long ip = 0;
		if (null != masterIp) {
			for (byte b : masterIp.getAddress()) {
				ip = (ip << 8) | (b & 0xFF);
			}
		}

		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(ip)), ByteOrder.BIG_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(portNumber)), ByteOrder.BIG_ENDIAN));

		// write the IP
		ip = 0;
		if (null != ipAddress) {
			for (byte b : ipAddress.getAddress()) {
				ip = (ip << 8) | (b & 0xFF);
			}
		}

		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(ip)), ByteOrder.BIG_ENDIAN));

		bb.put(ethernetAddress);
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(serialNumber)), ByteOrder.BIG_ENDIAN));
		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(deviceType)), ByteOrder.BIG_ENDIAN));
		// The name is encoded with the platform default charset, then cut or zero-padded to 64
		// bytes.
		bb.put(Arrays.copyOf(String.valueOf(deviceName).getBytes(), 64));

		// write the IP
		ip = 0;
		if (null != addrSwitch) {
			for (byte b : addrSwitch.getAddress()) {
				ip = (ip << 8) | (b & 0xFF);
			}
		}

		bb.put(ConverterUtils.LongToUnsignedIntBytes((Long.valueOf(ip)), ByteOrder.BIG_ENDIAN));

		return bb.array();
	}

	/**
	 * Reads the fields in the order getBytes writes them; input shorter than 118 bytes throws
	 * BufferUnderflowException, which is not caught here.
	 */
	public static NET_IDENT_PROTOCOL_MSG FromBytes(byte[] data) {
		NET_IDENT_PROTOCOL_MSG temp = new NET_IDENT_PROTOCOL_MSG();

		try {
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

			// read opcode
			buff.get(buffer);
			temp.opCode = ConverterUtils.BytesToLong(buffer, ByteOrder.BIG_ENDIAN);

			// read the transaction ID
			buff.get(buffer);
			temp.transactionID = ConverterUtils.BytesToLong(buffer, ByteOrder.BIG_ENDIAN);

			// read the flags
			buff.get(buffer);
			temp.flags = ConverterUtils.BytesToLong(buffer, ByteOrder.LITTLE_ENDIAN);

			// read the error code
			buff.get(buffer);
			temp.errorCode = ConverterUtils.BytesToLong(buffer, ByteOrder.LITTLE_ENDIAN);

			// read the master IP
			buff.get(buffer);
			// getByAddress with a four-byte array gives an IPv4 address without any name lookup.
			temp.masterIp = InetAddress.getByAddress(buffer);

			// read port number
			buff.get(buffer);
			temp.portNumber = ConverterUtils.BytesToLong(buffer, ByteOrder.BIG_ENDIAN);

			// read IP address
			buff.get(buffer);
			temp.ipAddress = InetAddress.getByAddress(buffer);

			// read ethernet address
			buff.get(temp.ethernetAddress);

			// read serial number
			buff.get(buffer);
			temp.serialNumber = ConverterUtils.BytesToLong(buffer, ByteOrder.LITTLE_ENDIAN);

			// read device type
			buff.get(buffer);
			temp.deviceType = ConverterUtils.BytesToLong(buffer, ByteOrder.LITTLE_ENDIAN);

			// read device name
			buffer = new byte[64];
			buff.get(buffer);
			// Decodes with the platform default charset, and trailing zero bytes stay in the
			// result as NUL characters.
			temp.deviceName = new String(buffer).toCharArray();

			// read Switch addr
			buffer = new byte[4];
			buff.get(buffer);
			temp.addrSwitch = InetAddress.getByAddress(buffer);
		} catch (UnknownHostException e) {
			Logger.getLogger(NET_IDENT_PROTOCOL_MSG.class.getName()).log(Level.SEVERE, e.getMessage(), e);
		}

		return temp;
	}
}
