/*
 * Converts a 16-byte little-endian system channel info block to six fields and back. setValues
 * fills the fields from an array of exactly 16 bytes, and getValues writes them into a new zeroed
 * array at the same offsets. The offset constants are the only description of the layout, so
 * reading and writing stay in step as long as each field uses one constant in both directions.
 * makeCopy builds a second instance whose fields point at the same objects.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NETX_SYSTEM_CHANNEL_INFO extends CIFX_PACKET_DATA {

	/**
	 * Layout: byte 0 type, byte 2 handshake, byte 3 block count, bytes 4 to 7 channel size, 8 to 9
	 * mailbox size, 10 to 11 mailbox start; byte 1 and bytes 12 to 15 are not mapped.
	 */
	private static int NETX_SYSTEM_CHANNEL_INFO_SIZE = 16;
	private static int NETX_SYSTEM_CHANNEL_INFO_OFFSET_TYPE = 0;
	private static int NETX_SYSTEM_CHANNEL_INFO_OFFSET_SIZE_HAND = 2;
	private static int NETX_SYSTEM_CHANNEL_INFO_OFFSET_NUM_BLOCKS = 3;
	private static int NETX_SYSTEM_CHANNEL_INFO_OFFSET_SIZE_CHANNEL = 4;
	private static int NETX_SYSTEM_CHANNEL_INFO_OFFSET_SIZE_MAIL = 8;
	private static int NETX_SYSTEM_CHANNEL_INFO_OFFSET_MAIL_START = 10;

	private UnsignedByte channelType = new UnsignedByte();
	private UnsignedByte sizePositionOfHandshake = new UnsignedByte();
	private UnsignedByte numberOfBlocks = new UnsignedByte();
	private UnsignedInt sizeOfChannel = new UnsignedInt();
	private UnsignedShort sizeOfMailbox = new UnsignedShort();
	private UnsignedShort usMailboxStartOffset = new UnsignedShort();

	@Override
	int getDataSize() {
		return NETX_SYSTEM_CHANNEL_INFO_SIZE;
	}

	@Override
	void setValues(byte[] data) {

		// A null or wrongly sized array is ignored silently, leaving the previous field values in
		// place.
		if (data == null || data.length != NETX_SYSTEM_CHANNEL_INFO_SIZE)
			return;

		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		channelType.setValue(dataBuffer.get(NETX_SYSTEM_CHANNEL_INFO_OFFSET_TYPE));
		sizePositionOfHandshake.setValue(dataBuffer.get(NETX_SYSTEM_CHANNEL_INFO_OFFSET_SIZE_HAND));
		numberOfBlocks.setValue(dataBuffer.get(NETX_SYSTEM_CHANNEL_INFO_OFFSET_NUM_BLOCKS));
		sizeOfChannel.setValue(dataBuffer.getInt(NETX_SYSTEM_CHANNEL_INFO_OFFSET_SIZE_CHANNEL));
		// getShort returns a signed short, so stored bytes FF FF reach setValue as -1.
		sizeOfMailbox.setValue(dataBuffer.getShort(NETX_SYSTEM_CHANNEL_INFO_OFFSET_SIZE_MAIL));
		usMailboxStartOffset.setValue(dataBuffer.getShort(NETX_SYSTEM_CHANNEL_INFO_OFFSET_MAIL_START));
	}

	@Override
	byte[] getValues() {
		// Because the buffer starts zeroed, unmapped byte 1 and bytes 12 to 15 come out as zero,
		// whatever the input to setValues held.
		ByteBuffer dataBuffer = ByteBuffer.allocate(NETX_SYSTEM_CHANNEL_INFO_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		dataBuffer.put(NETX_SYSTEM_CHANNEL_INFO_OFFSET_TYPE, (byte) channelType.getValue());
		dataBuffer.put(NETX_SYSTEM_CHANNEL_INFO_OFFSET_SIZE_HAND, (byte) sizePositionOfHandshake.getValue());
		dataBuffer.put(NETX_SYSTEM_CHANNEL_INFO_OFFSET_NUM_BLOCKS, (byte) numberOfBlocks.getValue());
		dataBuffer.putInt(NETX_SYSTEM_CHANNEL_INFO_OFFSET_SIZE_CHANNEL, (int) sizeOfChannel.getValue());
		// Narrowing casts keep only the low bits, so a mailbox size of 65535 becomes (short) -1
		// and is stored as FF FF, the same bytes it would be read from.
		dataBuffer.putShort(NETX_SYSTEM_CHANNEL_INFO_OFFSET_SIZE_MAIL, (short) sizeOfMailbox.getValue());
		dataBuffer.putShort(NETX_SYSTEM_CHANNEL_INFO_OFFSET_MAIL_START, (short) usMailboxStartOffset.getValue());

		return dataBuffer.array();
	}

	public UnsignedByte getChannelType() {
		return channelType;
	}

	public void setChannelType(UnsignedByte channelType) {
		this.channelType = channelType;
	}

	public UnsignedByte getSizePositionOfHandshake() {
		return sizePositionOfHandshake;
	}

	public void setSizePositionOfHandshake(UnsignedByte sizePositionOfHandshake) {
		this.sizePositionOfHandshake = sizePositionOfHandshake;
	}

	public UnsignedByte getNumberOfBlocks() {
		return numberOfBlocks;
	}

	public void setNumberOfBlocks(UnsignedByte numberOfBlocks) {
		this.numberOfBlocks = numberOfBlocks;
	}

	public UnsignedInt getSizeOfChannel() {
		return sizeOfChannel;
	}

	public void setSizeOfChannel(UnsignedInt sizeOfChannel) {
		this.sizeOfChannel = sizeOfChannel;
	}

	public UnsignedShort getSizeOfMailbox() {
		return sizeOfMailbox;
	}

	public void setSizeOfMailbox(UnsignedShort sizeOfMailbox) {
		this.sizeOfMailbox = sizeOfMailbox;
	}

	public UnsignedShort getUsMailboxStartOffset() {
		return usMailboxStartOffset;
	}

	public void setUsMailboxStartOffset(UnsignedShort usMailboxStartOffset) {
		this.usMailboxStartOffset = usMailboxStartOffset;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		NETX_SYSTEM_CHANNEL_INFO retVal = new NETX_SYSTEM_CHANNEL_INFO();

		// Fields are copied by reference, some through getters with the same effect, so both
		// instances then share all six value objects.
		retVal.channelType = this.channelType;
		retVal.numberOfBlocks = this.numberOfBlocks;
		retVal.sizeOfChannel = this.sizeOfChannel;
		retVal.sizeOfMailbox = this.sizeOfMailbox;
		retVal.sizePositionOfHandshake = this.getSizePositionOfHandshake();
		retVal.usMailboxStartOffset = this.getUsMailboxStartOffset();

		return retVal;
	}
}
