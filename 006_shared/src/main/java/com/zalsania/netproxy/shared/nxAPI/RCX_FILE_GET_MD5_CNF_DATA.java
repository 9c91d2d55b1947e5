/*
 * Holds a fixed 16-byte checksum, filling it only from exactly 16 input bytes and returning it as
 * raw bytes or lowercase hex.
 */
package com.zalsania.netproxy.shared.nxAPI;

import javax.xml.bind.DatatypeConverter;

public class RCX_FILE_GET_MD5_CNF_DATA extends CIFX_PACKET_DATA {

	private static int RCX_FILE_GET_MD5_CNF_DATA_SIZE   = 16;
	private UnsignedByte[]  md5                         = new UnsignedByte[RCX_FILE_GET_MD5_CNF_DATA_SIZE];             /* MD5 Checksum of the requested file */
	
	public RCX_FILE_GET_MD5_CNF_DATA()
	{
		// Each slot gets its own object so setValues can update them in place.
		for (int i=0; i<md5.length; i++)
		{
			md5[i] = new UnsignedByte();
		}
	}
	
	@Override
	int getDataSize() {
		return RCX_FILE_GET_MD5_CNF_DATA_SIZE;
	}

	@Override
	void setValues(byte[] data) {
		// Any length other than 16, or null, leaves the stored bytes unchanged.
		if (data == null || data.length != RCX_FILE_GET_MD5_CNF_DATA_SIZE)
		{
			return;
		}
		
		for (int i=0; i<md5.length; i++)
		{
			md5[i].setValue(data[i]);
		}
	}

	@Override
	byte[] getValues() {
		byte[] ret = new byte[md5.length];
		for (int i=0; i<md5.length; i++)
		{
			ret[i] = (byte) md5[i].getValue();
		}
		
		return ret;
	}

	
	/**
	 * @return the md5
	 */
	public UnsignedByte[] getMd5() {
		// Returns the live array, so changes to its entries alter what getValues produces.
		return md5;
	}
	
	public byte[] getMd5Bytes()
	{
		return getValues();
	}
	
	public String getMD5String()
	{
		// Two hex digits per byte, 32 characters in all; a byte of 0xAB becomes "ab".
		return DatatypeConverter.printHexBinary(getValues()).toLowerCase();
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		RCX_FILE_GET_MD5_CNF_DATA retVal = new RCX_FILE_GET_MD5_CNF_DATA();
		
		for (int i=0; i<RCX_FILE_GET_MD5_CNF_DATA_SIZE; i++)
		{
			retVal.md5[i] = new UnsignedByte(md5[i].getValue());
		}
		
		return retVal;
	}

}
