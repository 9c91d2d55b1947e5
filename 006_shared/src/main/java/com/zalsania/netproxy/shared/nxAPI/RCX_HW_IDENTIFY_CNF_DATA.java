/*
 * Decodes and encodes the 36-byte little-endian body of a hardware identify confirmation.
 * setValues reads each field from a fixed offset into this instance's unsigned wrapper objects.
 * getValues writes the fields back at the same offsets into a fresh buffer, and makeCopy
 * duplicates the instance. The scalar wrappers are updated in place by setValues, so a reference
 * from a getter sees later decodes. The four option entries are instead replaced with new objects
 * on each decode.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_HW_IDENTIFY_CNF_DATA extends
		CIFX_PACKET_DATA {
	
	/**
	 * Total body length: the last field starts at offset 32 and is 4 bytes wide, so 32 + 4 = 36.
	 * setValues ignores any other length, and getValues always allocates exactly this many bytes.
	 */
	private static int RCX_HW_IDENTIFY_CNF_DATA_SIZE = 36;
	
	/**
	 * Byte offsets of the fields, packed back to back with no padding. For example, the options
	 * span bytes 8 to 15, so the device class starts at 16, and the two single-byte revisions sit
	 * at 18 and 19, just before the 4-byte boot type at 20.
	 */
	private static int RCX_HW_IDENTIFY_CNF_OFFSET_DEVICE_NUMBER = 0;
	private static int RCX_HW_IDENTIFY_CNF_OFFSET_SERIAL_NUMBER = 4;
	private static int RCX_HW_IDENTIFY_CNF_OFFSET_HARDWARE_OPTIONS = 8;
	private static int RCX_HW_IDENTIFY_CNF_OFFSET_DEVICE_CLASS = 16;
	private static int RCX_HW_IDENTIFY_CNF_OFFSET_HARDWARE_REVISION = 18;
	private static int RCX_HW_IDENTIFY_CNF_OFFSET_COMPATIBILITY = 19;
	private static int RCX_HW_IDENTIFY_CNF_OFFSET_BOOTTYPE = 20;
	private static int RCX_HW_IDENTIFY_CNF_OFFSET_CHIPTYPE = 24;
	private static int RCX_HW_IDENTIFY_CNF_OFFSET_CHIPSTEP = 28;
	private static int RCX_HW_IDENTIFY_CNF_OFFSET_ROMCODE_REVISION = 32;
	
	/**
	 * Length of the options area: four 16-bit entries, 4 x 2 = 8 bytes, which matches the gap
	 * between offsets 8 and 16.
	 */
	private static int RCX_HW_IDENTIFY_CNF_HARDWARE_OPTIONS_SIZE = 8;	
	
	private UnsignedInt deviceNumber = new UnsignedInt(0);
	private UnsignedInt serialNumber = new UnsignedInt(0);
	/**
	 * All four slots start as null until setValues fills them; while any slot is null, getValues
	 * writes zeros for the whole options area.
	 */
	private UnsignedShort[] hardwareOptions = new UnsignedShort[4];
	private UnsignedShort deviceClass = new UnsignedShort(0);
	private UnsignedByte hardwareRevision = new UnsignedByte((short) 0);
	private UnsignedByte hardwareCompatibility = new UnsignedByte((short) 0);
	private UnsignedInt bootType = new UnsignedInt(0);
	private UnsignedInt chipType = new UnsignedInt(0);
	private UnsignedInt chipStep = new UnsignedInt(0);
	private UnsignedInt romcodeRevision = new UnsignedInt(0);
	
	@Override
	public void setValues(byte[] data)
	{
		// Null or wrong-length input returns quietly without touching any field, so the previous
		// values (zero at first) remain and the caller gets no error.
		if( data == null )
		{
			return;
		}
		if( data.length != RCX_HW_IDENTIFY_CNF_DATA_SIZE )
		{
			return;
		}
		
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		// Every absolute read below depends on this order; for example, bytes 0x78 0x56 0x34 0x12
		// at offset 0 read as a device number of 0x12345678.
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		//uint32_t          ulDeviceNumber;             ///< Device Number 
		deviceNumber.setValue(dataBuffer.getInt(RCX_HW_IDENTIFY_CNF_OFFSET_DEVICE_NUMBER));
		
		//uint32_t          ulSerialNum;                ///< Serial Number 
		serialNumber.setValue(dataBuffer.getInt(RCX_HW_IDENTIFY_CNF_OFFSET_SERIAL_NUMBER));
		
		//uint16_t          abHwOptions[2*RCX_HW_OPTION_COUNT];  ///< Hardware options 
		byte tmp[] = new byte[RCX_HW_IDENTIFY_CNF_HARDWARE_OPTIONS_SIZE];
		// The options are copied into their own 8-byte array so that relative reads can start at
		// index zero without moving the main buffer's position.
		System.arraycopy(dataBuffer.array(), RCX_HW_IDENTIFY_CNF_OFFSET_HARDWARE_OPTIONS, tmp, 0, RCX_HW_IDENTIFY_CNF_HARDWARE_OPTIONS_SIZE);
		ByteBuffer tmpBuffer = ByteBuffer.wrap(tmp);
		// A newly wrapped buffer defaults to big-endian, so without this line the two bytes of
		// each option would be swapped.
		tmpBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// Each relative getShort advances two bytes, so these four calls in this order take bytes
		// 0-1, 2-3, 4-5 and 6-7 of the options area. New objects replace the entries instead of
		// updating them.
		hardwareOptions[0] = new UnsignedShort(tmpBuffer.getShort());
		hardwareOptions[1] = new UnsignedShort(tmpBuffer.getShort());
		hardwareOptions[2] = new UnsignedShort(tmpBuffer.getShort());
		hardwareOptions[3] = new UnsignedShort(tmpBuffer.getShort());

		//uint16_t          usDeviceClass;              ///< Device Class 
		deviceClass.setValue(dataBuffer.getShort(RCX_HW_IDENTIFY_CNF_OFFSET_DEVICE_CLASS));
		
		//uint8_t           bHwRevision;                ///< Hardware revision 
		hardwareRevision.setValue(dataBuffer.get(RCX_HW_IDENTIFY_CNF_OFFSET_HARDWARE_REVISION));
		
		//uint8_t           bHwCompatibility;           ///< Hardware compatibility 
		hardwareCompatibility.setValue(dataBuffer.get(RCX_HW_IDENTIFY_CNF_OFFSET_COMPATIBILITY));
		
		//uint32_t          ulBootCodeBlocks;           ///< Boot Code Type 
		bootType.setValue(dataBuffer.getInt(RCX_HW_IDENTIFY_CNF_OFFSET_BOOTTYPE));
		
		//uint32_t          ulChipType;
		chipType.setValue(dataBuffer.getInt(RCX_HW_IDENTIFY_CNF_OFFSET_CHIPTYPE));
		
		//uint32_t          ulChipStepping;
		chipStep.setValue(dataBuffer.getInt(RCX_HW_IDENTIFY_CNF_OFFSET_CHIPSTEP));
		
		//uint32_t          ulRomCodeRevision;   
		romcodeRevision.setValue(dataBuffer.getInt(RCX_HW_IDENTIFY_CNF_OFFSET_ROMCODE_REVISION));
	}

	@Override
	public byte[] getValues()
	{
		// allocate zero-fills the buffer, so any byte not written below stays zero.
		ByteBuffer dataBuffer = ByteBuffer.allocate(RCX_HW_IDENTIFY_CNF_DATA_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		//uint32_t          ulDeviceNumber;             ///< Device Number 
		dataBuffer.putInt(RCX_HW_IDENTIFY_CNF_OFFSET_DEVICE_NUMBER, (int) deviceNumber.getValue());
		
		//uint32_t          ulSerialNum;                ///< Serial Number 
		dataBuffer.putInt(RCX_HW_IDENTIFY_CNF_OFFSET_SERIAL_NUMBER, (int) serialNumber.getValue());
		
		//uint16_t          abHwOptions[2*RCX_HW_OPTION_COUNT];  ///< Hardware options 
		ByteBuffer tmp = ByteBuffer.allocate(RCX_HW_IDENTIFY_CNF_HARDWARE_OPTIONS_SIZE);
		tmp.order(ByteOrder.LITTLE_ENDIAN);
		// The options are written only when all four entries are present; if any entry is null,
		// the whole 8-byte area stays zero instead of being partly filled.
		if( (hardwareOptions[0] != null)
		 && (hardwareOptions[1] != null)
		 && (hardwareOptions[2] != null)
		 && (hardwareOptions[3] != null) )
		{
			// Each cast keeps the low 16 bits of the value, and the relative puts fill bytes 0 to
			// 7 of the temporary buffer in entry order.
			tmp.putShort( (short) hardwareOptions[0].getValue());
			tmp.putShort( (short) hardwareOptions[1].getValue());
			tmp.putShort( (short) hardwareOptions[2].getValue());
			tmp.putShort( (short) hardwareOptions[3].getValue());
		}
		// The main buffer's position is still zero here because the other writes use absolute
		// indexes. Moving it to offset 8 makes the relative put land the option bytes at 8 to 15.
		dataBuffer.position(RCX_HW_IDENTIFY_CNF_OFFSET_HARDWARE_OPTIONS);
		dataBuffer.put(tmp.array(), 0, RCX_HW_IDENTIFY_CNF_HARDWARE_OPTIONS_SIZE); 
		
		//uint16_t          usDeviceClass;              ///< Device Class 
		dataBuffer.putShort(RCX_HW_IDENTIFY_CNF_OFFSET_DEVICE_CLASS, (short) deviceClass.getValue());
		
		//uint8_t           bHwRevision;                ///< Hardware revision 
		dataBuffer.put(RCX_HW_IDENTIFY_CNF_OFFSET_HARDWARE_REVISION, (byte) hardwareRevision.getValue());
		
		//uint8_t           bHwCompatibility;           ///< Hardware compatibility 
		dataBuffer.put(RCX_HW_IDENTIFY_CNF_OFFSET_COMPATIBILITY, (byte) hardwareCompatibility.getValue());
		
		//uint32_t          ulBootCodeBlocks;           ///< Boot Code Type 
		dataBuffer.putInt(RCX_HW_IDENTIFY_CNF_OFFSET_BOOTTYPE, (int) bootType.getValue());
		
		//uint32_t          ulChipType;
		dataBuffer.putInt(RCX_HW_IDENTIFY_CNF_OFFSET_CHIPTYPE, (int) chipType.getValue());
		
		//uint32_t          ulChipStepping;
		dataBuffer.putInt(RCX_HW_IDENTIFY_CNF_OFFSET_CHIPSTEP, (int) chipStep.getValue());
		
		//uint32_t          ulRomCodeRevision;   
		dataBuffer.putInt(RCX_HW_IDENTIFY_CNF_OFFSET_ROMCODE_REVISION, (int) romcodeRevision.getValue());
		
		// Returns the backing array itself, always 36 bytes long.
		return dataBuffer.array();
	}

	@Override
	public int getDataSize()
	{
		// The fixed body length, whatever the field contents.
		return RCX_HW_IDENTIFY_CNF_DATA_SIZE;
	}

	/**
	 * Getters return the live field objects, so changing a returned wrapper changes what getValues
	 * encodes and what a copy sharing that object reports.
	 */
	public UnsignedInt getDeviceNumber() {
		return deviceNumber;
	}

	/**
	 * Setters replace the field object. A null here makes the next setValues or getValues throw a
	 * NullPointerException when it reaches that field.
	 */
	public void setDeviceNumber(UnsignedInt deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public UnsignedInt getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(UnsignedInt serialNumber) {
		this.serialNumber = serialNumber;
	}

	public UnsignedShort[] getHardwareOptions() {
		return hardwareOptions;
	}

	/**
	 * Callers should pass a four-entry array, because setValues and getValues index entries 0 to 3
	 * and makeCopy fills a fresh four-slot array.
	 */
	public void setHardwareOptions(UnsignedShort[] hardwareOptions) {
		this.hardwareOptions = hardwareOptions;
	}

	public UnsignedShort getDeviceClass() {
		return deviceClass;
	}

	public void setDeviceClass(UnsignedShort deviceClass) {
		this.deviceClass = deviceClass;
	}

	public UnsignedByte getHardwareRevision() {
		return hardwareRevision;
	}

	public void setHardwareRevision(UnsignedByte hardwareRevision) {
		this.hardwareRevision = hardwareRevision;
	}

	public UnsignedByte getHardwareCompatibility() {
		return hardwareCompatibility;
	}

	public void setHardwareCompatibility(UnsignedByte hardwareCompatibility) {
		this.hardwareCompatibility = hardwareCompatibility;
	}

	public UnsignedInt getBootType() {
		return bootType;
	}

	public void setBootType(UnsignedInt bootType) {
		this.bootType = bootType;
	}

	public UnsignedInt getChipType() {
		return chipType;
	}

	public void setChipType(UnsignedInt chipType) {
		this.chipType = chipType;
	}

	public UnsignedInt getChipStep() {
		return chipStep;
	}

	public void setChipStep(UnsignedInt chipStep) {
		this.chipStep = chipStep;
	}

	public UnsignedInt getRomcodeRevision() {
		return romcodeRevision;
	}

	public void setRomcodeRevision(UnsignedInt romcodeRevision) {
		this.romcodeRevision = romcodeRevision;
	}

	/**
	 * Only the option entries get new objects. The other field objects are shared with the copy,
	 * and setValues updates them in place, so such updates show in both. A null option entry stays
	 * null in the copy.
	 */
	@Override
	protected CIFX_PACKET_DATA makeCopy()
	{
		// The new instance's default wrappers are replaced just below, except its options array,
		// which keeps its own four slots.
		RCX_HW_IDENTIFY_CNF_DATA retVal = new RCX_HW_IDENTIFY_CNF_DATA();
		
		retVal.deviceNumber = deviceNumber;
		retVal.serialNumber = serialNumber;
		for( int i = 0; i< hardwareOptions.length; ++i )
		{
			if( hardwareOptions[i] != null )
			{
				retVal.hardwareOptions[i] = new UnsignedShort(hardwareOptions[i].getValue());
			}
		}
		retVal.deviceClass = deviceClass;
		retVal.hardwareRevision = hardwareRevision;
		retVal.hardwareCompatibility = hardwareCompatibility;
		retVal.bootType = bootType;
		retVal.chipType = chipType;
		retVal.chipStep = chipStep;
		retVal.romcodeRevision = romcodeRevision;
		
		return retVal;
	}
}
