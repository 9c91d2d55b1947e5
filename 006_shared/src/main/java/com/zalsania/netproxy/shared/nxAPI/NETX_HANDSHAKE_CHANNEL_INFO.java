/*
 * Maps a 16-byte little-endian channel info block to two fields and back. setValues decodes an
 * array of exactly that length, getValues encodes the current values into a fresh array, and
 * makeCopy builds an instance that shares the same field objects.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NETX_HANDSHAKE_CHANNEL_INFO extends CIFX_PACKET_DATA {

	private static int NETX_HANDSHAKE_CHANNEL_INFO_SIZE = 16;
	private static int NETX_HANDSHAKE_CHANNEL_INFO_OFFSET_TYPE = 0;
	private static int NETX_HANDSHAKE_CHANNEL_INFO_OFFSET_SIZE_CHANNEL = 4;

	private UnsignedByte channelType = new UnsignedByte();
	private UnsignedInt channelSize = new UnsignedInt();

	@Override
	int getDataSize() {
		return NETX_HANDSHAKE_CHANNEL_INFO_SIZE;
	}

	@Override
	void setValues(byte[] data) {

		// Null or any other length returns without touching the fields, so earlier values stay.
		if (data == null || data.length != NETX_HANDSHAKE_CHANNEL_INFO_SIZE)
			return;

		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		channelType.setValue(dataBuffer.get(NETX_HANDSHAKE_CHANNEL_INFO_OFFSET_TYPE));
		// Reads bytes 4 to 7 little-endian, so bytes 00 10 00 00 give 4096.
		channelSize.setValue(dataBuffer.getInt(NETX_HANDSHAKE_CHANNEL_INFO_OFFSET_SIZE_CHANNEL));
	}

	@Override
	byte[] getValues() {
		// Only byte 0 and bytes 4 to 7 are written; the other eleven stay zero from allocate.
		ByteBuffer dataBuffer = ByteBuffer.allocate(NETX_HANDSHAKE_CHANNEL_INFO_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		dataBuffer.put(NETX_HANDSHAKE_CHANNEL_INFO_OFFSET_TYPE, (byte) channelType.getValue());
		dataBuffer.putInt(NETX_HANDSHAKE_CHANNEL_INFO_OFFSET_SIZE_CHANNEL, (int) channelSize.getValue());

		return dataBuffer.array();
	}

	public UnsignedByte getChannelType() {
		return channelType;
	}

	public void setChannelType(UnsignedByte channelType) {
		this.channelType = channelType;
	}

	public UnsignedInt getChannelSize() {
		return channelSize;
	}

	public void setChannelSize(UnsignedInt channelSize) {
		this.channelSize = channelSize;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		NETX_HANDSHAKE_CHANNEL_INFO retVal = new NETX_HANDSHAKE_CHANNEL_INFO();

		// The copy holds the same UnsignedByte and UnsignedInt objects, so a later setValue on
		// either instance shows in both.
		retVal.channelType = this.channelType;
		retVal.channelSize = this.channelSize;

		return retVal;
	}
}
