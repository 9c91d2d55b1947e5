/*
 * Pairs a packet header with a data body and serializes them into one byte array, header first.
 * The body defaults to a raw byte holder, and setData trims or zero-pads its input to the header's
 * length field, so set that length before the data.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class CIFX_PACKET {
	public static short CIFX_MAX_PACKET_SIZE         = 1596;
	public static short CIFX_PACKET_HEADER_SIZE      = 40;
	/**
	 * 1596 minus 40 leaves 1556 bytes for the body.
	 */
	public static short CIFX_MAX_DATA_SIZE           = (short)(CIFX_MAX_PACKET_SIZE - CIFX_PACKET_HEADER_SIZE);
	
	private CIFX_PACKET_HEADER header = new CIFX_PACKET_HEADER();
	protected CIFX_PACKET_DATA packetData = new CIFX_PACKET_DATA_BINARY();
	
	public CIFX_PACKET() {}
	public CIFX_PACKET(CIFX_PACKET_HEADER header) {
		this.header = header;
	}
	public CIFX_PACKET(CIFX_PACKET_HEADER header, CIFX_PACKET_DATA packetData) {
		this(header);
		this.packetData = packetData;
	}
	public CIFX_PACKET_HEADER getHeader() {
		return header;
	}
	public void setHeader(CIFX_PACKET_HEADER header) {
		this.header = header;
	}
	public byte[] getData() {
		return packetData != null ? packetData.getValues() : null;
	}
	public void setData(byte[] data) {
		if (data == null) return;
		packetData.setValues(Arrays.copyOf(data, (int)header.getLength()));
	}
	public long getDataLen() {
		return packetData != null ? packetData.getDataSize() : 0;
	}
	public long getWholePacketSize() {
		return CIFX_PACKET_HEADER_SIZE + getDataLen();
	}
	public byte[] getBytes() {
		// Sized from the body's actual size, not the header length, e.g. a 16-byte body gives 56
		// bytes.
		ByteBuffer buffer = ByteBuffer.allocate((int)(CIFX_PACKET_HEADER_SIZE + getDataLen()));
		if (header != null) 
			buffer.put(header.getBytes(), 0, CIFX_PACKET_HEADER_SIZE);
		if (packetData != null && getData() != null)
			buffer.put(getData(), 0, (int)(getDataLen()));
		return buffer.array();
	}
}
