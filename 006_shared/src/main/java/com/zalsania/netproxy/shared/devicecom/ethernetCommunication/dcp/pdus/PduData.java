/*
 * Adds a length-prefixed payload to the option and suboption header. encodeFrame writes the
 * header, a two-byte length and the data bytes, and FromBytesData parses that layout, marking the
 * result invalid when the stated length does not fit the input.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.pdus;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class PduData extends PduBase {

	private int		dataLen;
	private byte[]	data;
	private boolean	valid	= true;

	/**
	 * Arrays.copyOf cuts or zero-pads data to len, and null data becomes len zero bytes, so the
	 * array always holds len bytes.
	 */
	public PduData(short option, short subOption, byte[] data, short len) {
		super(option, subOption);

		if (null == data) {
			this.data = new byte[len];
		} else {
			this.data = Arrays.copyOf(data, len);
		}

		this.dataLen = len;
	}

	public PduData() {

	}

	public byte[] getData() {
		return this.data;
	}

	public void setData(byte[] data) {
		this.data = data;
		this.dataLen = data.length;
	}

	public boolean isValid() {
		return valid;
	}

	@Override
	public int getPaddedPduLength() {
		// Odd lengths get one padding byte, e.g. 5 becomes 6 while 4 stays 4.
		if ((dataLen % 2) != 0) {
			return dataLen + 1;
		}

		return dataLen;
	}

	public int getPlainPduLength() {
		return dataLen;
	}

	public static int getHeaderSize() {
		return PduBase.getHeaderSize() + 2; // 2 bytes to specify data len
	}

	@Override
	public void encodeFrame(ByteBuffer frame) {
		super.encodeFrame(frame);

		frame.put(ConverterUtils.IntToUnsignedShortBytes(this.dataLen, ByteOrder.BIG_ENDIAN));

		frame.put(this.data);
	}

	public static PduData FromBytesData(byte[] data) {
		PduBase base = PduBase.FromBytes(data);

		PduData temp = new PduData();
		temp.setOption(base.getOption());
		temp.setSubOption(base.getSubOption());

		ByteBuffer buff = ByteBuffer.allocate(data.length - PduBase.getHeaderSize() + base.getPaddedPduLength());

		// fill the buffer with our data
		buff.put(Arrays.copyOfRange(data, PduBase.getHeaderSize() + base.getPaddedPduLength(), data.length));

		// rewind the buffer
		buff.rewind();

		// read data length
		byte[] buffer = new byte[2];
		buff.get(buffer);
		temp.dataLen = ConverterUtils.BytesToInt(buffer, ByteOrder.LITTLE_ENDIAN);

		// With a header size of 4, a stated length of 10 needs at least 14 input bytes; otherwise
		// the result is flagged invalid and its data stays null.
		if ((getHeaderSize() + temp.dataLen) > data.length) {
			// length indication is too big
			temp.valid = false;
			return temp;
		}

		// read data
		temp.data = new byte[temp.dataLen];
		buff.get(temp.data);

		return temp;
	}

	/**
	 * Hides PduBase.FromBytes, so calls made through PduData also parse the payload.
	 */
	public static PduBase FromBytes(byte[] data) {
		return PduData.FromBytesData(data);
	}
}
