/*
 * Decodes and encodes the 12-byte little-endian body of a license-info confirmation, which holds
 * two 32-bit flag words followed by two 16-bit values. setValues fills the existing wrapper
 * objects in place from fixed offsets, and getValues writes them into a fresh buffer at the same
 * offsets.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_HW_LICENSE_INFO_CNF_DATA extends
		CIFX_PACKET_DATA {

	/**
	 * Layout check: two 4-byte words at 0 and 4, then two 2-byte values at 8 and 10; 10 + 2 = 12.
	 */
	private static int RCX_HW_LICENSE_INFO_CNF_DATA_SIZE = 12;
	
	private static int RCX_HW_LICENSE_INFO_CNF_OFFSET_LICENSE_FLAG_1 = 0;
	private static int RCX_HW_LICENSE_INFO_CNF_OFFSET_LICENSE_FLAG_2 = 4;
	private static int RCX_HW_LICENSE_INFO_CNF_OFFSET_NEXT_LICENSE_ID = 8;
	private static int RCX_HW_LICENSE_INFO_CNF_OFFSET_NEXT_LICENSE_FLAGS = 10;
	
	private UnsignedInt licenseFlag1 = new UnsignedInt(0);
	private UnsignedInt licenseFlag2 = new UnsignedInt(0);
	private UnsignedShort nextLicenseId = new UnsignedShort(0);
	private UnsignedShort nextLicenseFlags = new UnsignedShort(0);

	@Override
	public void setValues(byte[] data) {
		// Null or wrong-length input leaves all four values unchanged and reports nothing.
		if( data == null )
		{
			return;
		}
		if( data.length != RCX_HW_LICENSE_INFO_CNF_DATA_SIZE )
		{
			return;
		}
		
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		licenseFlag1.setValue(dataBuffer.getInt(RCX_HW_LICENSE_INFO_CNF_OFFSET_LICENSE_FLAG_1));
		licenseFlag2.setValue(dataBuffer.getInt(RCX_HW_LICENSE_INFO_CNF_OFFSET_LICENSE_FLAG_2));
		nextLicenseId.setValue(dataBuffer.getShort(RCX_HW_LICENSE_INFO_CNF_OFFSET_NEXT_LICENSE_ID));
		nextLicenseFlags.setValue(dataBuffer.getShort(RCX_HW_LICENSE_INFO_CNF_OFFSET_NEXT_LICENSE_FLAGS));
	}

	@Override
	public byte[] getValues() {
		ByteBuffer dataBuffer = ByteBuffer.allocate(RCX_HW_LICENSE_INFO_CNF_DATA_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		// The casts keep the low 32 or 16 bits. For example, a flag of 0x12345678 is stored as
		// bytes 0x78 0x56 0x34 0x12 at offsets 0 to 3.
		dataBuffer.putInt(RCX_HW_LICENSE_INFO_CNF_OFFSET_LICENSE_FLAG_1, (int) licenseFlag1.getValue());
		dataBuffer.putInt(RCX_HW_LICENSE_INFO_CNF_OFFSET_LICENSE_FLAG_2, (int) licenseFlag2.getValue());
		dataBuffer.putShort(RCX_HW_LICENSE_INFO_CNF_OFFSET_NEXT_LICENSE_ID, (short) nextLicenseId.getValue());
		dataBuffer.putShort(RCX_HW_LICENSE_INFO_CNF_OFFSET_NEXT_LICENSE_FLAGS, (short) nextLicenseFlags.getValue());
		
		return dataBuffer.array();
	}

	@Override
	public int getDataSize() {
		return RCX_HW_LICENSE_INFO_CNF_DATA_SIZE;
	}

	/**
	 * Getters return the live wrappers, so changes made through them show in the next getValues.
	 */
	public UnsignedInt getLicenseFlag1() {
		return licenseFlag1;
	}

	public void setLicenseFlag1(UnsignedInt value) {
		licenseFlag1 = value;
	}

	public UnsignedInt getLicenseFlag2() {
		return licenseFlag2;
	}

	public void setLicenseFlag2(UnsignedInt value ) {
		licenseFlag2 = value;
	}

	public UnsignedShort getNextLicenseId() {
		return nextLicenseId;
	}

	public void setNextLicenseId(UnsignedShort value) {
		nextLicenseId = value;
	}

	public UnsignedShort getNextLicenseFlags() {
		return nextLicenseFlags;
	}

	public void setNextLicenseFlags(UnsignedShort value) {
		nextLicenseFlags = value;
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		// The copy reuses the same four wrapper objects, so a later setValues on either instance
		// changes the values both report.
		RCX_HW_LICENSE_INFO_CNF_DATA retVal = new RCX_HW_LICENSE_INFO_CNF_DATA();
		
		retVal.licenseFlag1 = licenseFlag1;
		retVal.licenseFlag2 = licenseFlag2;
		retVal.nextLicenseId = nextLicenseId;
		retVal.nextLicenseFlags = nextLicenseFlags;
		
		return retVal;
	}
}
