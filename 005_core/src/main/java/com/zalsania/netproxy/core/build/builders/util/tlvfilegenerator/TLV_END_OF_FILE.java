package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

/**
 * Creates an SNTL TLV end of file Entry
 *
 */
public class TLV_END_OF_FILE extends TLV_ENTRY {

    /**
     * Constructor
     * End of file tlv entry requires no data, just type end-of-file
     */
    public TLV_END_OF_FILE() {
        setType(TlvTypeValue.END_OF_FILE);
        // There is no value, so the entry serializes as just the 2-byte type and the 2-byte
        // length.
        setLength(0);
        setPadding((byte) 0);
    }

}
