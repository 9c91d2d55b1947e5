/*
 * Represents an Ethernet header carrying a VLAN tag, 18 bytes in all: destination MAC, source MAC,
 * tag protocol id, tag control info and frame type. getBytes writes the fields in that order, and
 * FromBytes reads them back in the same order into a new instance. Both sides use the fixed
 * offsets 0, 6, 12, 14 and 16.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.dcpheaders;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EthernetVlanFrameHeader {

    /**
     * Destination mac address
     * 6 * Byte
     */
    private byte[] dest = new byte[6];

    /**
     * Returns the stored array itself, so changes to it show up in later getBytes output.
     */
    public byte[] getDest() {
        return dest;
    }

    /**
     * Keep this array six bytes long, because getBytes sizes its buffer for two six-byte
     * addresses.
     */
    public void setDest(byte[] dest) {
        this.dest = dest;
    }

    public byte[] getSource() {
        return source;
    }

    public void setSource(byte[] source) {
        this.source = source;
    }

    public int getVLANTPID() {
        return VLANTPID;
    }

    public void setVLANTPID(int VLANTPID) {
        this.VLANTPID = VLANTPID;
    }

    public int getVLANTCI() {
        return VLANTCI;
    }

    public void setVLANTCI(int VLANTCI) {
        this.VLANTCI = VLANTCI;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    /**
     * Source mac address
     * 6 * Byte
     */
    private byte[] source = new byte[6];

    private int VLANTPID;

    private int VLANTCI;

    /**
     * Frame type Id
     */
    private int frameType;

    //size in byte
    public static final int SIZE = 18;


    /**
     * 6 + 6 + 2 + 2 + 2 = 18, and the three two-byte fields are written big-endian after the
     * addresses.
     */
    public byte[] getBytes(){
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.put(dest);
        buffer.put(source);

        byte[] tmpBuffer = ConverterUtils.IntToUnsignedShortBytes(VLANTPID, ByteOrder.BIG_ENDIAN);
        buffer.put(tmpBuffer);

        tmpBuffer = ConverterUtils.IntToUnsignedShortBytes(VLANTCI, ByteOrder.BIG_ENDIAN);
        buffer.put(tmpBuffer);

        tmpBuffer = ConverterUtils.IntToUnsignedShortBytes(frameType, ByteOrder.BIG_ENDIAN);
        buffer.put(tmpBuffer);
        return buffer.array();
    }

    /**
     * Needs at least 18 bytes, otherwise ByteBuffer throws BufferUnderflowException. The MAC
     * addresses are read straight into the new instance's own six-byte arrays.
     */
    public static EthernetVlanFrameHeader FromBytes(byte[] bytes){


        EthernetVlanFrameHeader ethFrame = new EthernetVlanFrameHeader();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        buffer.rewind();

        //////////////////////////////////////
        //read destination mac address      //
        //////////////////////////////////////
        buffer.get(ethFrame.dest);


        //////////////////////////////////////
        //read source mac address      //
        //////////////////////////////////////
        buffer.get(ethFrame.source);

        //////////////////////////////////////
        //read VLANTPID     //
        //////////////////////////////////////
        byte[] curBytes = new byte[2];
        // curBytes is reused for the three two-byte fields, because each get overwrites both of
        // its bytes before BytesToInt reads them.
        buffer.get(curBytes);
        // Tag protocol id, tag control info and frame type are all decoded little-endian.
        int vLANTPID = ConverterUtils.BytesToInt(curBytes, ByteOrder.LITTLE_ENDIAN);
        ethFrame.VLANTPID = vLANTPID;

        //////////////////////////////////////
        //read VLANTCI      //
        //////////////////////////////////////
        buffer.get(curBytes);
        int vLANTCI = ConverterUtils.BytesToInt(curBytes, ByteOrder.LITTLE_ENDIAN);
        ethFrame.VLANTCI = vLANTCI;

        //////////////////////////////////////
        //read frame type      //
        //////////////////////////////////////

        buffer.get(curBytes);
        int frameType = ConverterUtils.BytesToInt(curBytes, ByteOrder.LITTLE_ENDIAN);
        ethFrame.frameType = frameType;


        return ethFrame;
    }

}
