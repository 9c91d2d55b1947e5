/*
 * Holds one 16-byte channel info block whose first byte gives its type. setValues uses that byte
 * to pick which of four typed channel info objects decodes the whole block. getValues encodes only
 * the object matching the current type, so type and the four objects must stay in step. makeCopy
 * copies the type and asks each of the four objects for its own copy.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_READ_CHNL_INFO_BLOCK_CNF_DATA extends
		CIFX_PACKET_DATA {

	private static int RCX_READ_CHNL_INFO_BLOCK_CNF_DATA_SIZE = 16;
	public static final byte TYPE_SYSTEM = 3;
	public static final byte TYPE_HANDSHAKE = 4;
	public static final byte TYPE_COMMUNICATION = 5;
	public static final byte TYPE_APPLICATION = 6;

	private NETX_APPLICATION_CHANNEL_INFO appInfo = new NETX_APPLICATION_CHANNEL_INFO();
	private NETX_COMMUNICATION_CHANNEL_INFO commInfo = new NETX_COMMUNICATION_CHANNEL_INFO();
	private NETX_HANDSHAKE_CHANNEL_INFO handshakeInfo = new NETX_HANDSHAKE_CHANNEL_INFO();
	private NETX_SYSTEM_CHANNEL_INFO systemInfo = new NETX_SYSTEM_CHANNEL_INFO();
	
	/**
	 * Defaults to communication, so before any decode getValues returns the encoding of the
	 * default communication info object.
	 */
	private byte type = TYPE_COMMUNICATION;
	

	@Override
	public int getDataSize() {
		// Always 16, even when an unknown type makes getValues return null.
		return RCX_READ_CHNL_INFO_BLOCK_CNF_DATA_SIZE;
	}

	@Override
	public void setValues(byte[] data) {
		if( data == null )
		{
			return;
		}
		if( data.length != RCX_READ_CHNL_INFO_BLOCK_CNF_DATA_SIZE )
		{
			return;
		}
		
		// The type byte is stored even when it matches no known constant. For example, data[0] = 5
		// routes the whole array to commInfo, while data[0] = 9 decodes nothing.
		type = data[0];

		switch( type )
		{
		case TYPE_APPLICATION:
			appInfo.setValues(data);
			break;
		case TYPE_COMMUNICATION:
			commInfo.setValues(data);
			break;
		case TYPE_HANDSHAKE:
			handshakeInfo.setValues(data);
			break;
		case TYPE_SYSTEM:
			systemInfo.setValues(data);
			break;
		default:
			break;
		}
		
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	@Override
	public byte[] getValues() {
		
		// Only the object for the current type is encoded. setType switches which object is used
		// without decoding anything, and any type other than 3 to 6 gives null.
		switch( type )
		{
		case TYPE_APPLICATION:
			return appInfo.getValues();
		case TYPE_COMMUNICATION:
			return commInfo.getValues();
		case TYPE_HANDSHAKE:
			return handshakeInfo.getValues();
		case TYPE_SYSTEM:
			return systemInfo.getValues();
		default:
			break;
		}
		
		return null;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public NETX_APPLICATION_CHANNEL_INFO getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(NETX_APPLICATION_CHANNEL_INFO appInfo) {
		this.appInfo = appInfo;
	}

	public NETX_COMMUNICATION_CHANNEL_INFO getCommInfo() {
		return commInfo;
	}

	public void setCommInfo(NETX_COMMUNICATION_CHANNEL_INFO commInfo) {
		this.commInfo = commInfo;
	}

	public NETX_HANDSHAKE_CHANNEL_INFO getHandshakeInfo() {
		return handshakeInfo;
	}

	public void setHandshakeInfo(NETX_HANDSHAKE_CHANNEL_INFO handshakeInfo) {
		this.handshakeInfo = handshakeInfo;
	}

	public NETX_SYSTEM_CHANNEL_INFO getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(NETX_SYSTEM_CHANNEL_INFO systemInfo) {
		this.systemInfo = systemInfo;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		RCX_READ_CHNL_INFO_BLOCK_CNF_DATA retVal = new RCX_READ_CHNL_INFO_BLOCK_CNF_DATA();
		
		retVal.type = type;
		retVal.appInfo = (NETX_APPLICATION_CHANNEL_INFO) appInfo.makeCopy();
		retVal.commInfo = (NETX_COMMUNICATION_CHANNEL_INFO) commInfo.makeCopy();
		retVal.handshakeInfo = (NETX_HANDSHAKE_CHANNEL_INFO) handshakeInfo.makeCopy();
		retVal.systemInfo = (NETX_SYSTEM_CHANNEL_INFO) systemInfo.makeCopy();
		
		return retVal;
	}
}
