package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

/**
 *     COMMAND BLOCK:
 *       0x0000   32                 ulCmd
 *       0x0004    n                 abData[]
 *     => type = commando
 *                   sizeof(ulCmd) + n + padding to the next 4-Byte Boundary
 */
public class CONFIGMANAGER_VALUE_COMMAND_T {

    /**
     * ulCmd is written as a 4-byte value ahead of abData.
     */
    private UnsignedInt ulCmd;
    private byte[] abData;

    /**
     * This is public and mutable. TLV_COMMAND_ENTRY compares data lengths against it with a strict
     * less-than.
     */
    public static int MAX_ABDATA_SIZE = 65534;


    /**
     * constructor for private attributes
     * @param input : input entry providing command and data
     */
    public CONFIGMANAGER_VALUE_COMMAND_T(TlvInputEntry input) {
        // The command comes from the packet header. The data array is kept by reference, not
        // copied.
        this.ulCmd = new UnsignedInt(input.getHeader().getCmd());
        this.abData = input.getData();
    }

    /**
     * TLV_COMMAND constructor
     * @param ulCmd : ulCmd of TLV command
     * @param abData : abData TLV command
     */
    public CONFIGMANAGER_VALUE_COMMAND_T(long ulCmd, byte[] abData) {
        this.ulCmd = new UnsignedInt(ulCmd);
        this.abData = abData;
    }

    /**
     * getUlCmd of TLV command
     *
     * @return ulCmd of TLV command
     */
    public long getUlCmd() { return ulCmd.getValue(); }

    /**
     *  setUlCmd of TLV command
     * @param ulCmd : ulCmd of TLV command
     */
    public void setUlCmd(long ulCmd) {
        // This changes the existing UnsignedInt in place rather than replacing it.
        this.ulCmd.setValue(ulCmd);
    }

    /**
     * getAbData of TLV command
     *
     * @return abData of TLV command
     */
    public byte[] getAbData() {
        return abData;
    }

    /**
     * setAbData of TLV command
     * @param abData : abData of TLV command
     */
    public void setAbData(byte[] abData) {
        this.abData = abData;
    }
}
