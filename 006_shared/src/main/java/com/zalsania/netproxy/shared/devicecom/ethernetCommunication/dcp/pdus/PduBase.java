/*
 * Holds the option and suboption pair that opens each PDU, writes it into a frame and parses it
 * back from a byte array. Subclasses override encodeFrame and getPaddedPduLength to add a payload
 * after this two-byte header.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.pdus;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PduBase {

	private short	option;
	private short	subOption;

	public PduBase(short option, short subOption) {
		this.option = option;
		this.subOption = subOption;
	}

	public PduBase() {

	}

	public short getOption() {
		return this.option;
	}

	public short getSubOption() {
		return this.subOption;
	}

	public void setOption(short option) {
		this.option = option;
	}

	public void setSubOption(short subOption) {
		this.subOption = subOption;
	}

	public void encodeFrame(ByteBuffer frame) {
		// Option goes before suboption, the same order FromBytes reads them back.
		frame.put(ConverterUtils.ShortToUnsignedByte((Short.valueOf(this.option)), ByteOrder.LITTLE_ENDIAN));
		frame.put(ConverterUtils.ShortToUnsignedByte((Short.valueOf(this.subOption)), ByteOrder.LITTLE_ENDIAN));
	}

	/**
	 * A bare header carries no payload, so its padded length is zero.
	 */
	public int getPaddedPduLength() {
		return 0;
	}

	public static int getHeaderSize() {
		return 2;
	}

	/**
	 * Each byte is masked with 0xFF, so a byte 0xFF reads back as 255 rather than -1; input
	 * shorter than two bytes throws BufferUnderflowException.
	 */
	public static PduBase FromBytes(byte[] data) {
		PduBase temp = new PduBase();

		ByteBuffer buff = ByteBuffer.allocate(data.length);

		// fill the buffer with our data
		buff.put(data);

		// rewind the buffer
		buff.rewind();

		// read option
		temp.option = (short) (buff.get() & 0xFF);

		// read the sub option
		temp.subOption = (short) (buff.get() & 0xFF);

		return temp;
	}
}
