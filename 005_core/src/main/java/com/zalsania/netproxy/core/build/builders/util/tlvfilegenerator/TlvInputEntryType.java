/*
 * Tags each input entry: command entries become command TLV entries, and any other type becomes a
 * full packet entry.
 */
package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

/**
 * Possible types of TLV input entries
 */
public enum TlvInputEntryType {

    COMMAND_ENTRY(0x0001),
    FULL_PACKET_ENTRY(0x0002);

    private int value;

    TlvInputEntryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
