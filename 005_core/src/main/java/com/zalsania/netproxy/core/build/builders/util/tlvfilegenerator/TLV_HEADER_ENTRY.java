package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

/**
 * Creates an SNTL TLV BLOCK Entry to store the required informations of configuration header
 *
 */
public class TLV_HEADER_ENTRY extends TLV_ENTRY {

    /**
     * Constructor
     */
    public TLV_HEADER_ENTRY() {
        setType(TlvTypeValue.HEADER);
        // The length is 24: 20 magic bytes plus the 4-byte version.
        setLength(24);
        setValue(new CONFIGMANAGER_VALUE_START_T());
        setPadding((byte) 0);
    }

}
