/*
 * Holds the 4-byte payload of a request that carries one channel id, and turns it into and out of
 * a little-endian byte array through the CIFX_PACKET_DATA overrides setValues, getValues and
 * makeCopy.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_READ_CHNL_INFO_BLOCK_REQ_DATA extends CIFX_PACKET_DATA
{
	private static int RCX_FIRMWARE_IDENTIFY_REQ_DATA_SIZE = 4;
	
	private static int RCX_FIRMWARE_IDENTIFY_REQ_OFFSET_CHANNEL_ID = 0; // offsetof(RCX_FIRMWARE_IDENTIFY_REQ_DATA_T, ulChannelId)    
	

	private UnsignedInt channelId = new UnsignedInt(0L);
	
	public RCX_READ_CHNL_INFO_BLOCK_REQ_DATA()
	{
		// Each new instance starts with channel id 0xFFFFFFFF until a setter or setValues replaces
		// it.
		channelId.setValue(0xFFFFFFFF);
	}
	
	@Override
	int getDataSize()
	{
		return RCX_FIRMWARE_IDENTIFY_REQ_DATA_SIZE;
	}
	
	@Override
	void setValues(byte[] data)
	{
		// Null input, or input of any other length, is ignored and the current channel id is kept.
		if (data != null && data.length == RCX_FIRMWARE_IDENTIFY_REQ_DATA_SIZE)
		{			
			ByteBuffer dataBuffer  = ByteBuffer.wrap(data);
			
			dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
			
			this.getChannelId().setValue(dataBuffer.getInt(RCX_FIRMWARE_IDENTIFY_REQ_OFFSET_CHANNEL_ID));
		}
	}

	@Override
	byte[] getValues()
	{
		ByteBuffer dataBuffer  = ByteBuffer.allocate(RCX_FIRMWARE_IDENTIFY_REQ_DATA_SIZE);
		
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);		

		// The cast keeps the low 32 bits, so channel id 2 becomes the bytes 02 00 00 00.
		dataBuffer.putInt(RCX_FIRMWARE_IDENTIFY_REQ_OFFSET_CHANNEL_ID, (int)this.getChannelId().getValue());
				
		return dataBuffer.array();
	}
	
	public UnsignedInt getChannelId() {
		return channelId;
	}

	/**
	 * Stores the caller's object itself, so later changes to that object show through here.
	 */
	public void setChannelId(UnsignedInt channelId) {
		this.channelId = channelId;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy()
	{
		RCX_READ_CHNL_INFO_BLOCK_REQ_DATA retVal = new RCX_READ_CHNL_INFO_BLOCK_REQ_DATA();
		// The copy gets its own UnsignedInt holding the same value, so the two instances stay
		// independent.
		retVal.channelId = new UnsignedInt(this.channelId.getValue());
		return retVal;
	}
}
