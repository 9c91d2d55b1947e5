package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

import com.zalsania.netproxy.shared.nxAPI.UnsignedShort;

/**
 * Creates an SNTL TLV command entry
 *
 */
public class TLV_COMMAND_ENTRY extends TLV_ENTRY {

    /**
     * Constructor
     * @param tlvInputEntry : Input entry for the TLV_COMMAND to create
     */
    public TLV_COMMAND_ENTRY(TlvInputEntry tlvInputEntry) {
        setType(TlvTypeValue.COMMAND);
        UnsignedShort ulLen = new UnsignedShort();
        // A header length not below MAX_ABDATA_SIZE is not copied into ulLen.
        if (tlvInputEntry.getHeader().getLength() < CONFIGMANAGER_VALUE_COMMAND_T.MAX_ABDATA_SIZE) {
            ulLen.setValue((int)tlvInputEntry.getHeader().getLength());
        }
        // The length is the 4 bytes of ulCmd plus the header's length field, e.g. 10 gives 14. It
        // does not use the data array's size.
        setLength(4 + ulLen.getValue());
        setValue(new CONFIGMANAGER_VALUE_COMMAND_T(tlvInputEntry));
        setPadding(calculatePadding(getLength()));
    }

    /**
     * Constructor
     * @param ulCmd : Command ID of the TLV command
     * @param u_commandData : "Data" of the TLV command
     */
    public TLV_COMMAND_ENTRY(long ulCmd, byte[] u_commandData) {
        setType(TlvTypeValue.COMMAND);
        if (u_commandData.length < CONFIGMANAGER_VALUE_COMMAND_T.MAX_ABDATA_SIZE) {
            // Here the length is taken from the actual data array, e.g. 6 bytes gives 10.
            setLength(4 + u_commandData.length);
        }
        CONFIGMANAGER_VALUE_COMMAND_T commandValue = new CONFIGMANAGER_VALUE_COMMAND_T(ulCmd,u_commandData);
        setValue(commandValue);
        setPadding(calculatePadding(getLength()));
    }

    /**
     * Method to calculate the padding bytes for an entry
     * @param entryLenghth Lenght of TLV Entry to calculate the padding bytes
     */
    private byte calculatePadding(int entryLenghth) {
        byte padding = 0;
        // This counts the zero bytes needed to reach the next 4-byte boundary, e.g. 14 needs 2 and
        // 16 needs 0.
        while (entryLenghth % 4 != 0) {
            entryLenghth++;
            padding++;
        }
        return padding;
    }
}
