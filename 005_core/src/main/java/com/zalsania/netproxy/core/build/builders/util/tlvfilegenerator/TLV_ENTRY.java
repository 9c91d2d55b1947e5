package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

import com.zalsania.netproxy.shared.nxAPI.UnsignedShort;

/**
 * Abstract TLV Entry class to store the general informations of an TLV Entry
 */
public abstract class TLV_ENTRY {

    /**
     * Variables used by TLV Entry:
     * -type: type of TLV Entry
     * -length: length of data field
     * -value: value of TLV Entry (to store TLV Entry specific data)
     * -padding: number of bytes for the padding
     */
    private UnsignedShort type;
    /**
     * Type and length are 16-bit unsigned and each is written as 2 bytes. The length excludes the
     * type, the length field itself and the padding.
     */
    private UnsignedShort length;
    private Object value;
    /**
     * This is the number of zero bytes written after the value. It is not included in the length.
     */
    private byte padding;

    /**
     * Gets the type of TLV Entry
     * @return type
     */
    public int getType() {
        return type.getValue();
    }

    /**
     * Gets the length of TLV Entry
     * @return length
     */
    public int getLength() {
        return length.getValue();
    }

    /**
     * Gets the value of Tlv Entry
     * @return value
     */
    public Object getValue() {
        return value;
    }

    /**
     * Get number of bytes for the padding
     * @return padding
     */
    public byte getPadding() {
        return padding;
    }

    /**
     * Set type for TLV Entry
     * @param type : type for TLV Entry
     */
    public void setType(TlvTypeValue type) {
        // Only the enum's numeric value is stored.
        this.type = new UnsignedShort(type.getValue());
    }

    /**
     * Set length for TLV Entry
     * @param length : length for TLV Entry
     */
    public void setLength(int length) {
        this.length = new UnsignedShort(length);
    }

    /**
     * Set value for TLV Entry
     * @param value : value for TLV Entry
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Set number of bytes for the padding
     * @param padding : the padding
     */
    public void setPadding(byte padding) {
        this.padding = padding;
    }
}
