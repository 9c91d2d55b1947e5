package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

/**
 * Creates an SNTL TLV CRC32 Entry
 *
 */
public class TLV_CRC32_ENTRY extends TLV_ENTRY {

    /**
     * Constructor
     * @param crc32Value : CRC32 Value for the CRC32 TLV type
     */
    public TLV_CRC32_ENTRY(long crc32Value) {
        setType(TlvTypeValue.CRC32);
        UnsignedInt unsignedCrcValue = new UnsignedInt(crc32Value);
        setValue(new CONFIGMANAGER_VALUE_CRC32_T(unsignedCrcValue));
        // The 4-byte CRC value is already aligned, so the padding is zero.
        setLength(4);
        setPadding((byte) 0);
    }
}
