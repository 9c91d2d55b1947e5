/*
 * Holds a status value and a station name. FromBytes splits a payload into a two-byte status and
 * the remaining name bytes, and toBytes writes the status and then the name back out.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NameOfStation {
    private int status;
    char[] name;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public char[] getName() {
        return name;
    }

    public void setName(char[] name) {
        this.name = name;
    }


    /**
     * Deserialize the name of station from the stream
     */
    public static NameOfStation FromBytes(byte[] bytes){

        NameOfStation nos = new NameOfStation();

        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        buffer.rewind();

        byte[] curBytes = new byte[2];
        //////////////////////////////////////
        //Reading status from stream      //
        //////////////////////////////////////
        buffer.get(curBytes);
        int status = ConverterUtils.BytesToInt(curBytes, ByteOrder.LITTLE_ENDIAN);
        nos.status = status;

        // Everything after the two status bytes is the name, decoded with the platform default
        // charset. A two-byte input gives an empty name.
        curBytes = new byte[bytes.length - 2];
        buffer.get(curBytes);
        nos.name = new String(curBytes).toCharArray();

        return nos;
    }

    public byte[] toBytes(){
        // name must be set before this call. The buffer size expects each char to encode to one
        // byte, so a 10-char name gives 12 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(2 + name.length);

        byte[] buf = ConverterUtils.IntToUnsignedShortBytes(status, ByteOrder.BIG_ENDIAN);
        buffer.put(buf);

        buf = new String(name).getBytes();

        buffer.put(buf);

        return buffer.array();
    }
}
