/*
 * Extends the base header with a reserved value and a DCP data length, for a 12-byte layout.
 * getBytes writes the base bytes and then both two-byte fields. FromBytes_2 parses the base part
 * with DcpBaseHeader.FromBytes, copies those fields into a new DcpUcHeader, then reads the
 * remaining four bytes.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.dcpheaders;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class DcpUcHeader extends DcpBaseHeader {

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public int getDcpDataLength() {
        return dcpDataLength;
    }

    public void setDcpDataLength(int dcpDataLength) {
        this.dcpDataLength = dcpDataLength;
    }

    public static final int SIZE = DcpBaseHeader.SIZE + 4;

    private int reserved;
    private int dcpDataLength;


    /**
     * returns DcpHeader object as byte array
     */
    @Override
    public byte[] getBytes(){
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        buffer.put(super.getBytes());
        buffer.put(ConverterUtils.IntToUnsignedShortBytes(reserved, ByteOrder.BIG_ENDIAN));
        buffer.put(ConverterUtils.IntToUnsignedShortBytes(dcpDataLength, ByteOrder.BIG_ENDIAN));
        return buffer.array();
    }

    /**
     * Needs at least 12 bytes. The base parse consumes bytes 0 to 7, and the reserved and length
     * fields come from bytes 8 to 11, read little-endian. A shorter array makes ByteBuffer throw
     * BufferUnderflowException.
     */
    public static DcpUcHeader FromBytes_2(byte[] bytes){
        DcpBaseHeader baseHeader = DcpBaseHeader.FromBytes(bytes);
        //construct UcHeader
        DcpUcHeader ucHeader = new DcpUcHeader();
        //map baseheader --> unicastheader
        ucHeader.setFrameIdent(baseHeader.getFrameIdent());
        ucHeader.setServiceId(baseHeader.getServiceId());
        ucHeader.setServiceType(baseHeader.getServiceType());
        ucHeader.setXid(baseHeader.getXid());

        //strip basefield
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length - DcpBaseHeader.SIZE);
        // Copying from index SIZE gives a buffer that starts at the reserved field; a 12-byte
        // input leaves four bytes here.
        buffer.put(Arrays.copyOfRange(bytes, DcpBaseHeader.SIZE, bytes.length));
        buffer.rewind();

        //////////////////////////////////////
        //Read Reserved                     //
        //////////////////////////////////////
        byte[] curBytes = new byte[2];
        buffer.get(curBytes);
        int reserved = ConverterUtils.BytesToInt(curBytes, ByteOrder.LITTLE_ENDIAN);
        ucHeader.reserved = reserved;

        //////////////////////////////////////
        //Read DcpDataLength                //
        //////////////////////////////////////
        buffer.get(curBytes);
        int dcpDataLength = ConverterUtils.BytesToInt(curBytes, ByteOrder.LITTLE_ENDIAN);
        ucHeader.dcpDataLength = dcpDataLength;

        return ucHeader;
    }

    /**
     * Hides the static DcpBaseHeader.FromBytes, so calling it through DcpUcHeader yields a
     * DcpUcHeader typed as the base class. A cast is needed to reach reserved and dcpDataLength.
     */
    public static DcpBaseHeader FromBytes(byte[] bytes){
        return FromBytes_2(bytes);
    }
}
