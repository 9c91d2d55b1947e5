package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

/**
 *     CRC COMMAND BLOCK:
 *       0x0000    32                 ulCRC32
 *     => type = CRC
 *                   sizeof(ulCRC32)=4
 */
public class CONFIGMANAGER_VALUE_CRC32_T {

    /**
     * This is serialized as 4 bytes. The entry needs no padding.
     */
    private UnsignedInt ulCRC32;

    /**constructor for Private attributes
     * @param crc32Value : CRC32 value
     */
    public CONFIGMANAGER_VALUE_CRC32_T(UnsignedInt crc32Value) {
        // The passed UnsignedInt is kept as given.
        this.ulCRC32 = crc32Value;
    }

    /**getulCRC32 of TLV command
     * @return ulCRC32 of TLV command
     */
    public long getUlCRC32() {
        return ulCRC32.getValue();
    }
}
