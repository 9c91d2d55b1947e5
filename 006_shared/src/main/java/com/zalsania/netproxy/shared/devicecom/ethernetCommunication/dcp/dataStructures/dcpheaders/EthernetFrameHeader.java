/*
 * Represents a 14-byte Ethernet header made of destination MAC, source MAC and frame type.
 * getBytes writes the fields in that order, and FromBytes reads them back from the start of a byte
 * array into a new instance.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.dcpheaders;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EthernetFrameHeader {


    /**
     * Destination mac address
     * 6 * Byte
     */
    private byte[] dest = new byte[6];

    /**
     * Returns the stored array itself, so writing into it changes this header.
     */
    public byte[] getDest() {
        return dest;
    }

    /**
     * The array is stored as given; getBytes expects six bytes here to keep the 14-byte total.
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

    /**
     * Frame type Id
     */
    private int frameType;

    //size in byte
    public static final int SIZE = 14;


    /**
     * 6 + 6 + 2 = 14, with the frame type written big-endian. A dest or source longer than six
     * bytes would overflow the buffer, so both must be six-byte arrays.
     */
    public byte[] getBytes(){
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.put(dest);
        buffer.put(source);
        byte[] tmpBuffer = ConverterUtils.IntToUnsignedShortBytes(frameType, ByteOrder.BIG_ENDIAN);
        buffer.put(tmpBuffer);
        return buffer.array();
    }

    /**
     * Fills the new instance's preallocated six-byte arrays, then decodes the frame type
     * little-endian. Needs at least 14 bytes or ByteBuffer throws BufferUnderflowException; extra
     * bytes are ignored.
     */
    public static EthernetFrameHeader FromBytes(byte[] bytes){


        EthernetFrameHeader ethFrame = new EthernetFrameHeader();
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
        //read frame type      //
        //////////////////////////////////////
        byte[] curBytes = new byte[2];
        buffer.get(curBytes);
        int frameType = ConverterUtils.BytesToInt(curBytes, ByteOrder.LITTLE_ENDIAN);
        ethFrame.frameType = frameType;


        return ethFrame;
    }

}
