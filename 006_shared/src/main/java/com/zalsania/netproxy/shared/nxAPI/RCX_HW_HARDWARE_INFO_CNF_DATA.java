/*
 * Holds the 56-byte little-endian payload of a hardware info confirmation as typed unsigned fields
 * and converts it in both directions. setValues decodes a byte array by reading each field at its
 * fixed offset, getValues encodes the fields into a new array at the same offsets, and getDataSize
 * returns that fixed length. Scalar fields start as zero-valued objects, while the entries of the
 * two arrays start as null until setValues or a setter fills them. makeCopy builds a second
 * instance whose array entries are new objects but whose scalar fields are the same instances as
 * this one's.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RCX_HW_HARDWARE_INFO_CNF_DATA extends CIFX_PACKET_DATA
{
    /**
     * Total payload length: the reserved block starts at 45 and runs 11 bytes, ending at 56;
     * setValues rejects any array of another length.
     */
    private static int RCX_HW_HARDWARE_INFO_CNF_DATA_SIZE = 56;   
    /**
     * Byte offsets of each field within the payload; the gap to the next offset matches the width
     * read in setValues, four bytes for ints, two for shorts and one at offsets 34, 35 and 44.
     */
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_DEVICE_NUMBER = 0;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_SERIAL_NUMBER = 4;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_OPTIONS = 8;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_MANUFACTURER = 16;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_PRODUCTION_DATE = 18;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_LICENSE_FLAGS_1 = 20;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_LICENSE_FLAGS_2 = 24;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_NETX_LICENSE_ID = 28;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_NETX_LICENSE_FLAGS = 30;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_NETX_DEVICE_CLASS = 32;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_REVISION = 34;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_COMPATIBILITY = 35;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_FEATURES_1 = 36;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_FEATURES_2 = 40;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_BOOT_OPTION = 44;
    private static int RCX_HW_HARDWARE_INFO_CNF_OFFSET_RESERVED = 45;
    
    /**
     * Eight bytes hold the four 2-byte hardware option values, one per entry of hardwareOptions.
     */
    private static int RCX_HW_HARDWARE_INFO_CNF_HARDWARE_OPTIONS_SIZE = 8;
    /**
     * Eleven bytes fill the rest of the payload from offset 45, one per entry of reserved.
     */
    private static int RCX_HW_HARDWARE_INFO_CNF_RESERVED_SIZE = 11;
    
    @Override
    int getDataSize() {
        return RCX_HW_HARDWARE_INFO_CNF_DATA_SIZE;
    }   
    
    private UnsignedInt deviceNumber = new UnsignedInt(0);
    private UnsignedInt serialNumber = new UnsignedInt(0);
    /**
     * Four slots, matching the eight option bytes; entries are null until setValues or
     * setHardwareOptions supplies them.
     */
    private UnsignedShort[] hardwareOptions = new UnsignedShort[4];
    private UnsignedShort manufacturer = new UnsignedShort(0);
    private UnsignedShort productionDate = new UnsignedShort(0);
    private UnsignedInt licenseFlags1 = new UnsignedInt(0);
    private UnsignedInt licenseFlags2 = new UnsignedInt(0);
    private UnsignedShort netxLicenseId = new UnsignedShort(0);
    private UnsignedShort netxLicenseFlags = new UnsignedShort(0);
    private UnsignedShort netxDeviceClass = new UnsignedShort(0);
    private UnsignedByte hardwareRevision = new UnsignedByte();
    private UnsignedByte hardwareCompatibility = new UnsignedByte();
    private UnsignedInt hardwareFeatures1 = new UnsignedInt(0);
    private UnsignedInt hardwareFeatures2 = new UnsignedInt(0);
    private UnsignedByte bootOption = new UnsignedByte();
    /**
     * Eleven slots, one per reserved byte; getValues writes null entries as zero.
     */
    private UnsignedByte[] reserved = new UnsignedByte[11];
    
    @Override
    void setValues(byte[] data) {
        // Input that is null or not exactly 56 bytes is ignored silently, leaving every field with
        // its previous value.
        if (data==null || data.length != RCX_HW_HARDWARE_INFO_CNF_DATA_SIZE)
            return;
        
        // Wraps the caller's array without copying and reads it little-endian with absolute gets,
        // so the position never moves; for example bytes 01 00 00 00 at offset 0 give a device
        // number of 1.
        ByteBuffer dataBuffer = ByteBuffer.wrap(data);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        
        // Values are written into the existing field objects through the getters instead of
        // replacing them, so an instance shared with another packet sees the new value too.
        getDeviceNumber().setValue(dataBuffer.getInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_DEVICE_NUMBER));
        getSerialNumber().setValue(dataBuffer.getInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_SERIAL_NUMBER));
        
        // The option bytes are copied into their own buffer so four relative getShort calls can
        // walk them in order, each advancing the position by two.
        byte[] tmp = new byte[RCX_HW_HARDWARE_INFO_CNF_HARDWARE_OPTIONS_SIZE];
        System.arraycopy(dataBuffer.array(), RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_OPTIONS, tmp, 0, RCX_HW_HARDWARE_INFO_CNF_HARDWARE_OPTIONS_SIZE);
        
        ByteBuffer tmpBuffer = ByteBuffer.wrap(tmp);
        tmpBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Entries are replaced with new objects because they may still be null on the first call.
        getHardwareOptions()[0] = new UnsignedShort(tmpBuffer.getShort());
        getHardwareOptions()[1] = new UnsignedShort(tmpBuffer.getShort());
        getHardwareOptions()[2] = new UnsignedShort(tmpBuffer.getShort());
        getHardwareOptions()[3] = new UnsignedShort(tmpBuffer.getShort());
        
        // getShort yields a signed Java short, so bytes FF FF arrive as -1 and are handed to
        // setValue in that form.
        getManufacturer().setValue(dataBuffer.getShort(RCX_HW_HARDWARE_INFO_CNF_OFFSET_MANUFACTURER));
        getProductionDate().setValue(dataBuffer.getShort(RCX_HW_HARDWARE_INFO_CNF_OFFSET_PRODUCTION_DATE));
        getLicenseFlags1().setValue(dataBuffer.getInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_LICENSE_FLAGS_1));
        getLicenseFlags2().setValue(dataBuffer.getInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_LICENSE_FLAGS_2));
        getNetxLicenseId().setValue(dataBuffer.getShort(RCX_HW_HARDWARE_INFO_CNF_OFFSET_NETX_LICENSE_ID));
        getNetxLicenseFlags().setValue(dataBuffer.getShort(RCX_HW_HARDWARE_INFO_CNF_OFFSET_NETX_LICENSE_FLAGS));
        getNetxDeviceClass().setValue(dataBuffer.getShort(RCX_HW_HARDWARE_INFO_CNF_OFFSET_NETX_DEVICE_CLASS));
        // The single-byte fields at 34, 35 and 44 are read with get, as signed bytes.
        getHardwareRevision().setValue(dataBuffer.get(RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_REVISION));
        getHardwareCompatibility().setValue(dataBuffer.get(RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_COMPATIBILITY));
        getHardwareFeatures1().setValue(dataBuffer.getInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_FEATURES_1));
        getHardwareFeatures2().setValue(dataBuffer.getInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_FEATURES_2));
        getBootOption().setValue(dataBuffer.get(RCX_HW_HARDWARE_INFO_CNF_OFFSET_BOOT_OPTION));
        
        // Reserved bytes 45 through 55 are stored one per entry, replacing whatever objects were
        // there.
        for (int n=0; n<RCX_HW_HARDWARE_INFO_CNF_RESERVED_SIZE; n++)
            getReserved()[n] = new UnsignedByte(dataBuffer.get(RCX_HW_HARDWARE_INFO_CNF_OFFSET_RESERVED + n));
    }
    
    @Override
    byte[] getValues() {
        // allocate zero-fills the new 56-byte array, so any byte no field writes stays zero.
        ByteBuffer dataBuffer = ByteBuffer.allocate(RCX_HW_HARDWARE_INFO_CNF_DATA_SIZE);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        
        // Each cast narrows the value to the width of its slot, so only the low 32, 16 or 8 bits
        // are written.
        dataBuffer.putInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_DEVICE_NUMBER, (int)getDeviceNumber().getValue());
        dataBuffer.putInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_SERIAL_NUMBER, (int)getSerialNumber().getValue());
        
        // Scratch buffer for the four options, filled by relative putShort calls in order.
        ByteBuffer tmp = ByteBuffer.allocate(RCX_HW_HARDWARE_INFO_CNF_HARDWARE_OPTIONS_SIZE);
        tmp.order(ByteOrder.LITTLE_ENDIAN);
       
        // The options are packed only when all four entries are set; otherwise the scratch buffer
        // stays eight zero bytes.
        if (getHardwareOptions()[0] != null && getHardwareOptions()[1] != null && getHardwareOptions()[2] != null && getHardwareOptions()[3] != null)
        {
            tmp.putShort((short) getHardwareOptions()[0].getValue());
            tmp.putShort((short) getHardwareOptions()[1].getValue());
            tmp.putShort((short) getHardwareOptions()[2].getValue());
            tmp.putShort((short) getHardwareOptions()[3].getValue());
        }
        
        dataBuffer.put(tmp.array(), 0, RCX_HW_HARDWARE_INFO_CNF_HARDWARE_OPTIONS_SIZE);
        
        dataBuffer.putShort(RCX_HW_HARDWARE_INFO_CNF_OFFSET_MANUFACTURER, (short)getManufacturer().getValue());
        dataBuffer.putShort(RCX_HW_HARDWARE_INFO_CNF_OFFSET_PRODUCTION_DATE, (short)getProductionDate().getValue());
        
        dataBuffer.putInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_LICENSE_FLAGS_1, (int)getLicenseFlags1().getValue());
        dataBuffer.putInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_LICENSE_FLAGS_2, (int)getLicenseFlags2().getValue());
        
        dataBuffer.putShort(RCX_HW_HARDWARE_INFO_CNF_OFFSET_NETX_LICENSE_ID, (short)getNetxLicenseId().getValue());
        dataBuffer.putShort(RCX_HW_HARDWARE_INFO_CNF_OFFSET_NETX_LICENSE_FLAGS, (short)getNetxLicenseFlags().getValue());
        dataBuffer.putShort(RCX_HW_HARDWARE_INFO_CNF_OFFSET_NETX_DEVICE_CLASS, (short)getNetxDeviceClass().getValue());
        
        dataBuffer.put(RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_REVISION, (byte)getHardwareRevision().getValue());
        dataBuffer.put(RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_COMPATIBILITY, (byte)getHardwareCompatibility().getValue());
        
        dataBuffer.putInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_FEATURES_1, (int)getHardwareFeatures1().getValue());
        dataBuffer.putInt(RCX_HW_HARDWARE_INFO_CNF_OFFSET_HARDWARE_FEATURES_2, (int)getHardwareFeatures2().getValue());
        
        dataBuffer.put(RCX_HW_HARDWARE_INFO_CNF_OFFSET_BOOT_OPTION, (byte)getBootOption().getValue());
        
        // Null reserved entries are written as explicit zeros so each of the eleven bytes is set.
        for (int n=0; n<RCX_HW_HARDWARE_INFO_CNF_RESERVED_SIZE; n++)
            if (getReserved()[n] != null)
                dataBuffer.put(RCX_HW_HARDWARE_INFO_CNF_OFFSET_RESERVED + n, (byte)getReserved()[n].getValue());
            else
                dataBuffer.put(RCX_HW_HARDWARE_INFO_CNF_OFFSET_RESERVED + n, (byte)0);
        
        // Returns the buffer's backing array itself, which is a new array on each call.
        return dataBuffer.array();
    }
    
    /**
     * Getters return the live field objects and arrays, and setters store the given reference, so
     * a caller changing them changes this packet directly.
     */
    public UnsignedInt getDeviceNumber() { return deviceNumber; }
    public void setDeviceNumber(UnsignedInt deviceNumber) { this.deviceNumber = deviceNumber; }
    public UnsignedInt getSerialNumber() { return serialNumber; }
    public void setSerialNumber(UnsignedInt serialNumber) { this.serialNumber = serialNumber; }
    public UnsignedShort[] getHardwareOptions() { return hardwareOptions; }
    public void setHardwareOptions(UnsignedShort[] hardwareOptions) { this.hardwareOptions = hardwareOptions; }
    public UnsignedShort getManufacturer() { return manufacturer; }
    public void setManufacturer(UnsignedShort manufacturer) { this.manufacturer = manufacturer; }
    public UnsignedShort getProductionDate() { return productionDate; }
    public void setProductionDate(UnsignedShort productionDate) { this.productionDate = productionDate; }
    public UnsignedInt getLicenseFlags1() { return licenseFlags1; }
    public void setLicenseFlags1(UnsignedInt licenseFlags1) { this.licenseFlags1 = licenseFlags1; }
    public UnsignedInt getLicenseFlags2() { return licenseFlags2; }
    public void setLicenseFlags2(UnsignedInt licenseFlags2) { this.licenseFlags2 = licenseFlags2; }
    public UnsignedShort getNetxLicenseId() { return netxLicenseId; }
    public void setNetxLicenseId(UnsignedShort netxLicenseId) { this.netxLicenseId = netxLicenseId; }
    public UnsignedShort getNetxLicenseFlags() { return netxLicenseFlags; }
    public void setNetxLicenseFlags(UnsignedShort netxLicenseFlags) { this.netxLicenseFlags = netxLicenseFlags; }
    public UnsignedShort getNetxDeviceClass() { return netxDeviceClass; }
    public void setNetxDeviceClass(UnsignedShort netxDeviceClass) { this.netxDeviceClass = netxDeviceClass; }
    public UnsignedByte getHardwareRevision() { return hardwareRevision; }
    public void setHardwareRevision(UnsignedByte hardwareRevision) { this.hardwareRevision = hardwareRevision; }
    public UnsignedByte getHardwareCompatibility() { return hardwareCompatibility; }
    public void setHardwareCompatibility(UnsignedByte hardwareCompatibility) { this.hardwareCompatibility = hardwareCompatibility; }
    public UnsignedInt getHardwareFeatures1() { return hardwareFeatures1; }
    public void setHardwareFeatures1(UnsignedInt hardwareFeatures1) { this.hardwareFeatures1 = hardwareFeatures1; }
    public UnsignedInt getHardwareFeatures2() { return hardwareFeatures2; }
    public void setHardwareFeatures2(UnsignedInt hardwareFeatures2) { this.hardwareFeatures2 = hardwareFeatures2; }
    public UnsignedByte getBootOption() { return bootOption; }
    public void setBootOption(UnsignedByte bootOption) { this.bootOption = bootOption; }
    public UnsignedByte[] getReserved() { return reserved; }
    public void setReserved(UnsignedByte[] reserved) { this.reserved = reserved; }
    
    @Override
    protected CIFX_PACKET_DATA makeCopy() {
        RCX_HW_HARDWARE_INFO_CNF_DATA retVal = new RCX_HW_HARDWARE_INFO_CNF_DATA();
        
        retVal.deviceNumber = deviceNumber;
        retVal.serialNumber = serialNumber;
        
        // array entries stay null until setValues has filled them
        for (int i=0; i<hardwareOptions.length; i++)
            if (hardwareOptions[i] != null)
                retVal.hardwareOptions[i] = new UnsignedShort(hardwareOptions[i].getValue());
        
        retVal.manufacturer = manufacturer;
        retVal.productionDate = productionDate;
        retVal.licenseFlags1 = licenseFlags1;
        retVal.licenseFlags2 = licenseFlags2;
        retVal.netxLicenseId = netxLicenseId;
        retVal.netxLicenseFlags = netxLicenseFlags;
        retVal.netxDeviceClass = netxDeviceClass;
        retVal.hardwareRevision = hardwareRevision;
        retVal.hardwareCompatibility = hardwareCompatibility;
        retVal.hardwareFeatures1 = hardwareFeatures1;
        retVal.hardwareFeatures2 = hardwareFeatures2;
        retVal.bootOption = bootOption;

        // Reserved entries, like the options, are copied as new objects, so the copy's array
        // entries are independent of this one's.
        for (int i=0; i<reserved.length; i++)
            if (reserved[i] != null)
                retVal.reserved[i] = new UnsignedByte(reserved[i].getValue());
        
        return retVal;
    }
}
