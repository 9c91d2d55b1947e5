package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET;

/** Creates an SNTL TLV PACKET Entry
 *
 */
public class TLV_PACKET_ENTRY extends TLV_ENTRY {

    /**Constructor
     * @param fullPackt : full packet to create the TLV entry
     */
    public TLV_PACKET_ENTRY(TlvInputEntry fullPackt) {
        setType(TlvTypeValue.FULL_PACKET);
        // The length counts the packet header plus the data. The padding below rounds that sum up
        // to a multiple of 4.
        int size = CIFX_PACKET.CIFX_PACKET_HEADER_SIZE + fullPackt.getData().length;
        setLength(size);
        // The value only serves the type check in TlvGenerator, which writes the header and data
        // itself from the input entry.
        setValue(new CONFIGMANAGER_VALUE_COMMAND_T(fullPackt));
        setPadding(calculatePadding(size));
    }

    private byte calculatePadding(int entryLenghth) {
        byte padding = 0;
        while (entryLenghth % 4 != 0) {
            entryLenghth++;
            padding++;
        }
        return padding;
    }
}
