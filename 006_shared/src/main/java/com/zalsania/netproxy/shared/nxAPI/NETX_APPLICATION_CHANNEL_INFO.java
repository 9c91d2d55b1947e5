package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fixed 16-byte little-endian payload. Type, ID, handshake and block count sit in bytes 0 to 3,
 * and the channel size is a 32-bit value at offset 4. Bytes 8 to 15 are always written as zero and
 * ignored on read.
 */
public class NETX_APPLICATION_CHANNEL_INFO extends CIFX_PACKET_DATA {
	
	private static int NETX_APPLICATION_CHANNEL_INFO_SIZE = 16;
	
	private static int NETX_APPLICATION_CHANNEL_INFO_OFFSET_TYPE = 0;
	private static int NETX_APPLICATION_CHANNEL_INFO_OFFSET_CHNL_ID = 1;
	private static int NETX_APPLICATION_CHANNEL_INFO_OFFSET_SIZE_HAND = 2;
	private static int NETX_APPLICATION_CHANNEL_INFO_OFFSET_NUM_BLOCKS = 3;
	private static int NETX_APPLICATION_CHANNEL_INFO_OFFSET_SIZE_CHANNEL = 4;
	
	private UnsignedByte channelType = new UnsignedByte();					//< Type of the channel (RCX_COMM_CHANNEL_CLASS)
	private UnsignedByte channelID = new UnsignedByte();					//< Communication channel ID (from DPMs point of view)
	private UnsignedByte sizePositionOfHandshake = new UnsignedByte();			//< Size and position of the Handshake registers
	private UnsignedByte numberOfBlocks = new UnsignedByte();					//< Number of implemented blocks
	private UnsignedInt sizeOfChannel = new UnsignedInt();						//< Size of the Communication area in bytes
	
	public NETX_APPLICATION_CHANNEL_INFO() {
		
	}
	
	public NETX_APPLICATION_CHANNEL_INFO(short channelType, short channelID, short sizePositionOfHandshake, short numberOfBlocks, long sizeOfChannel) {
		this.channelType.setValue(channelType);
		this.channelID.setValue(channelID);
		this.sizePositionOfHandshake.setValue(sizePositionOfHandshake);
		this.numberOfBlocks.setValue(numberOfBlocks);
		this.sizeOfChannel.setValue(sizeOfChannel);
	}
	
	@Override
	int getDataSize() {
		return NETX_APPLICATION_CHANNEL_INFO_SIZE;
	}

	@Override
	void setValues(byte[] data) {
		/* We expect exactly 16 bytes of data */
		if (data != null && data.length == NETX_APPLICATION_CHANNEL_INFO_SIZE) {
			ByteBuffer dataBuffer = ByteBuffer.wrap(data);
			/* Reverse order! Little Endian! */
			dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
			
			// get returns a signed Java byte, e.g. 0xFF reads as -1, and it is handed to setValue
			// as is.
			channelType.setValue(dataBuffer.get(NETX_APPLICATION_CHANNEL_INFO_OFFSET_TYPE));
			channelID.setValue(dataBuffer.get(NETX_APPLICATION_CHANNEL_INFO_OFFSET_CHNL_ID));
			sizePositionOfHandshake.setValue(dataBuffer.get(NETX_APPLICATION_CHANNEL_INFO_OFFSET_SIZE_HAND));
			numberOfBlocks.setValue(dataBuffer.get(NETX_APPLICATION_CHANNEL_INFO_OFFSET_NUM_BLOCKS));
			// Reads offsets 4 to 7 as one little-endian int, e.g. bytes 00 01 00 00 give 256.
			sizeOfChannel.setValue(dataBuffer.getInt(NETX_APPLICATION_CHANNEL_INFO_OFFSET_SIZE_CHANNEL));
		}
	}

	@Override
	byte[] getValues() {
		ByteBuffer dataBuffer = ByteBuffer.allocate(NETX_APPLICATION_CHANNEL_INFO_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		// The casts keep only the low 8 bits of each byte field and the low 32 bits of the channel
		// size.
		dataBuffer.put(NETX_APPLICATION_CHANNEL_INFO_OFFSET_TYPE, (byte)channelType.getValue());
		dataBuffer.put(NETX_APPLICATION_CHANNEL_INFO_OFFSET_CHNL_ID, (byte)channelID.getValue());
		dataBuffer.put(NETX_APPLICATION_CHANNEL_INFO_OFFSET_SIZE_HAND, (byte)sizePositionOfHandshake.getValue());
		dataBuffer.put(NETX_APPLICATION_CHANNEL_INFO_OFFSET_NUM_BLOCKS, (byte)numberOfBlocks.getValue());
		dataBuffer.putInt(NETX_APPLICATION_CHANNEL_INFO_OFFSET_SIZE_CHANNEL, (int)sizeOfChannel.getValue());
		
		return dataBuffer.array();
	}

	/**
	 * @return the channelType
	 */
	public UnsignedByte getChannelType() {
		// Getters return the live wrapper, and setters store the given wrapper without copying, so
		// changes through either side affect this payload.
		return channelType;
	}

	/**
	 * @param channelType the channelType to set
	 */
	public void setChannelType(UnsignedByte channelType) {
		this.channelType = channelType;
	}

	/**
	 * @return the channelID
	 */
	public UnsignedByte getChannelID() {
		return channelID;
	}

	/**
	 * @param channelID the channelID to set
	 */
	public void setChannelID(UnsignedByte channelID) {
		this.channelID = channelID;
	}

	/**
	 * @return the sizePositionOfHandshake
	 */
	public UnsignedByte getSizePositionOfHandshake() {
		return sizePositionOfHandshake;
	}

	/**
	 * @param sizePositionOfHandshake the sizePositionOfHandshake to set
	 */
	public void setSizePositionOfHandshake(UnsignedByte sizePositionOfHandshake) {
		this.sizePositionOfHandshake = sizePositionOfHandshake;
	}

	/**
	 * @return the numberOfBlocks
	 */
	public UnsignedByte getNumberOfBlocks() {
		return numberOfBlocks;
	}

	/**
	 * @param numberOfBlocks the numberOfBlocks to set
	 */
	public void setNumberOfBlocks(UnsignedByte numberOfBlocks) {
		this.numberOfBlocks = numberOfBlocks;
	}

	/**
	 * @return the sizeOfChannel
	 */
	public UnsignedInt getSizeOfChannel() {
		return sizeOfChannel;
	}

	/**
	 * @param sizeOfChannel the sizeOfChannel to set
	 */
	public void setSizeOfChannel(UnsignedInt sizeOfChannel) {
		this.sizeOfChannel = sizeOfChannel;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		// Copies plain values into new wrappers, so the copy does not share wrapper objects with
		// this payload.
		return new NETX_APPLICATION_CHANNEL_INFO(
				channelType.getValue(), channelID.getValue(),
				sizePositionOfHandshake.getValue(), numberOfBlocks.getValue(), sizeOfChannel.getValue());
	}
}
