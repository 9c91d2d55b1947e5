package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET_HEADER;

/**
 * Class to store data for TLV Entry creation
 *
 * TlvInputEntry represents:
 * -tbr file entry of type command if entryType is {@link TlvInputEntryType#COMMAND_ENTRY}
 * OR
 * -tbr file entry of type full packet if entryType is {@link TlvInputEntryType#FULL_PACKET_ENTRY}
 */
public class TlvInputEntry {

    private CIFX_PACKET_HEADER tHead;
    private byte[] abData;
    /**
     * This limit is independent of CONFIGMANAGER_VALUE_COMMAND_T.MAX_ABDATA_SIZE, even though both
     * hold 65534.
     */
    private static int MAX_ABDATA_SIZE = 65534;

    /**
     * Select the type the TLV corresponding TlvInputEntry relates to
     */
    TlvInputEntryType entryType = TlvInputEntryType.COMMAND_ENTRY;


    /**
     * Constructor
     * @param tHead : header of corresponding packet
     * @param abData : data of corresponding packet
     * @param entryType tbr file entry type (command or packet)
     */
    public TlvInputEntry(CIFX_PACKET_HEADER tHead, byte[] abData, TlvInputEntryType entryType) {
        this.tHead = tHead;
        // The constructor goes through setData, so rejected data leaves abData null.
        setData(abData);
        this.entryType = entryType;
    }

    /**
     * Gets the tbr file entry type (command or full packet)
     *
     * @return entryType
     */
    TlvInputEntryType getEntryType() {
        return this.entryType;
    }

    public byte[] getData() {
        return abData;
    }

    public void setData(byte[] abData) {
        // Null arrays and arrays longer than 65534 bytes are ignored and the previous data is
        // kept.
        if (abData != null && abData.length <= MAX_ABDATA_SIZE) {
            this.abData = abData;
        }
    }

    public CIFX_PACKET_HEADER getHeader() {
        return tHead;
    }

    public void setHeader(CIFX_PACKET_HEADER tHead) {
        this.tHead = tHead;
    }

}
