/*
 * Type codes written into the two-byte little-endian type field of each generated TLV entry.
 */
package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

/**
 * Possible TLV Type Values
 */
public enum TlvTypeValue {

    HEADER(0x0001),
    COMMAND(0x0002),
    FULL_PACKET(0x0003),
    CRC32(0x0004),
    /**
     * Written as FF FF.
     */
    END_OF_FILE(0xffff);

    private int value;

    TlvTypeValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
