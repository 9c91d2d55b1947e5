package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 16-byte little-endian payload. The first 8 bytes have the same layout as the application channel
 * info. Communication, protocol and conformance class follow as 16-bit values at offsets 8, 10 and
 * 12. Bytes 14 and 15 are never read.
 */
public class NETX_COMMUNICATION_CHANNEL_INFO extends CIFX_PACKET_DATA {
	private static int NETX_COMMUNICATION_CHANNEL_INFO_SIZE = 16;
	/* Communication channel status fields offsets */
	private static int NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_TYPE = 0;
	private static int NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_CHNL_ID = 1;
	private static int NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_SIZE_HAND = 2;
	private static int NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_NUM_BLOCKS = 3;
	private static int NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_SIZE_CHANNEL = 4;
	/**
	 * Offsets must stay ascending and must not overlap inside the 16 bytes. The 4-byte size at 4
	 * ends at 7, and each class takes two bytes, so the last one ends at 13.
	 */
	private static int NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_COMM_CLASS = 8;
	private static int NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_PROT_CLASS = 10;
	private static int NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_CONF_CLASS = 12;
	
	private UnsignedByte channelType = new UnsignedByte();					//< Type of the channel (RCX_COMM_CHANNEL_CLASS)
	private UnsignedByte channelID = new UnsignedByte();					//< Communication channel ID (from DPMs point of view)
	private UnsignedByte sizePositionOfHandshake = new UnsignedByte();			//< Size and position of the Handshake registers
	private UnsignedByte numberOfBlocks = new UnsignedByte();					//< Number of implemented blocks
	private UnsignedInt sizeOfChannel = new UnsignedInt();						//< Size of the Communication area in bytes
	private UnsignedShort communicationClass = new UnsignedShort();			//< Communication class (used for grouping of different protocols)
	private UnsignedShort protocolClass = new UnsignedShort();				//< Specific protocol class (used to tag packets destinated for a certain protocol stack)
	private UnsignedShort conformanceClass = new UnsignedShort();				//< Conformance class (set to RCX_CONF_NONE if unknown)
	
	@Override
	int getDataSize() {
		// Always 16, whatever the field values.
		return NETX_COMMUNICATION_CHANNEL_INFO_SIZE;
	}

	@Override
	void setValues(byte[] data) {
		/* We expect exactly 16 bytes of data */
		if (data != null && data.length == NETX_COMMUNICATION_CHANNEL_INFO_SIZE) {
			ByteBuffer dataBuffer = ByteBuffer.wrap(data);
			/* Reverse order! */
			dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
			
			// Single bytes come back signed, e.g. 0xFF as -1, and are passed to setValue as is.
			channelType.setValue(dataBuffer.get(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_TYPE));
			channelID.setValue(dataBuffer.get(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_CHNL_ID));
			sizePositionOfHandshake.setValue(dataBuffer.get(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_SIZE_HAND));
			numberOfBlocks.setValue(dataBuffer.get(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_NUM_BLOCKS));
			sizeOfChannel.setValue(dataBuffer.getInt(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_SIZE_CHANNEL));
			// getShort is signed as well, so bytes 00 80 at offset 8 read as -32768, not 32768.
			communicationClass.setValue(dataBuffer.getShort(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_COMM_CLASS));
			protocolClass.setValue(dataBuffer.getShort(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_PROT_CLASS));
			conformanceClass.setValue(dataBuffer.getShort(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_CONF_CLASS));
		}
	}

	@Override
	byte[] getValues() {
		// allocate zero-fills the buffer, so bytes 14 and 15 are always sent as zero.
		ByteBuffer dataBuffer = ByteBuffer.allocate(NETX_COMMUNICATION_CHANNEL_INFO_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		dataBuffer.put(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_TYPE, (byte)channelType.getValue());
		dataBuffer.put(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_CHNL_ID, (byte)channelID.getValue());
		dataBuffer.put(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_SIZE_HAND, (byte)sizePositionOfHandshake.getValue());
		dataBuffer.put(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_NUM_BLOCKS, (byte)numberOfBlocks.getValue());
		// The casts keep only the low bits: 8 for the byte fields, 32 for the channel size and 16
		// for the class fields.
		dataBuffer.putInt(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_SIZE_CHANNEL, (int)sizeOfChannel.getValue());
		dataBuffer.putShort(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_COMM_CLASS, (short)communicationClass.getValue());
		dataBuffer.putShort(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_PROT_CLASS, (short)protocolClass.getValue());
		dataBuffer.putShort(NETX_COMMUNICATION_CHANNEL_INFO_OFFSET_CONF_CLASS, (short)conformanceClass.getValue());
		
		return dataBuffer.array();
	}

	/**
	 * @return the channelType
	 */
	public UnsignedByte getChannelType() {
		// Getters return the live wrapper, and setters store the given wrapper without copying, so
		// one wrapper can be shared by several objects.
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

	/**
	 * @return the communicationClass
	 */
	public UnsignedShort getCommunicationClass() {
		return communicationClass;
	}

	/**
	 * @param communicationClass the communicationClass to set
	 */
	public void setCommunicationClass(UnsignedShort communicationClass) {
		this.communicationClass = communicationClass;
	}

	/**
	 * @return the protocolClass
	 */
	public UnsignedShort getProtocolClass() {
		return protocolClass;
	}

	/**
	 * @param protocolClass the protocolClass to set
	 */
	public void setProtocolClass(UnsignedShort protocolClass) {
		this.protocolClass = protocolClass;
	}

	/**
	 * @return the conformanceClass
	 */
	public UnsignedShort getConformanceClass() {
		return conformanceClass;
	}

	/**
	 * @param conformanceClass the conformanceClass to set
	 */
	public void setConformanceClass(UnsignedShort conformanceClass) {
		this.conformanceClass = conformanceClass;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		NETX_COMMUNICATION_CHANNEL_INFO retVal = new NETX_COMMUNICATION_CHANNEL_INFO();
		retVal.setChannelID(channelID);
		retVal.setSizeOfChannel(sizeOfChannel);
		retVal.setChannelType(channelType);
		retVal.setCommunicationClass(communicationClass);
		retVal.setConformanceClass(conformanceClass);
		retVal.setNumberOfBlocks(numberOfBlocks);
		retVal.setProtocolClass(protocolClass);
		retVal.setSizeOfChannel(sizeOfChannel);
		retVal.setSizePositionOfHandshake(sizePositionOfHandshake);
		return retVal;
	}
}
