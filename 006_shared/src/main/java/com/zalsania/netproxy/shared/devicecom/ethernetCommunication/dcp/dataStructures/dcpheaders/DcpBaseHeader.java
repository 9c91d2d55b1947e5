/*
 * Models the common eight-byte header shared by DcpMcHeader and DcpUcHeader: frame identifier,
 * service id, service type and transaction id. getBytes serializes the fields into SIZE bytes, and
 * FromBytes parses the first eight bytes of a payload into a new instance. The subclasses append
 * four more bytes after calling super.getBytes.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.dcpheaders;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DcpBaseHeader {

    /**
     * Frame Ident.
     */
    private int frameIdent;

    /**
     * Service Id
     */
    private short serviceId;

    /**
     * ServiceType
     */
    private short serviceType;

    /**
     * Transaction Id
     */
    private long xid;

    public int getFrameIdent() {
        return frameIdent;
    }

    public void setFrameIdent(int frameIdent) {
        this.frameIdent = frameIdent;
    }

    public short getServiceId() {
        return serviceId;
    }

    public void setServiceId(short serviceId) {
        this.serviceId = serviceId;
    }

    public short getServiceType() {
        return serviceType;
    }

    public void setServiceType(short serviceType) {
        this.serviceType = serviceType;
    }

    public long getXid() {
        return xid;
    }

    public void setXid(long xid) {
        this.xid = xid;
    }

    /**
     * 2 bytes frame ident + 1 service id + 1 service type + 4 xid = 8. The subclasses size their
     * own layouts on top of this value.
     */
    public static final int SIZE = 8;

    /**
     * The output order is frame ident (big-endian), service id, service type, then xid
     * (little-endian). The fixed allocation relies on the converters returning 2, 1, 1 and 4
     * bytes; anything more makes put throw BufferOverflowException.
     */
    public byte[] getBytes(){
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);

        //frame ident to buffer
        byte[] tmpBuffer = ConverterUtils.IntToUnsignedShortBytes(frameIdent, ByteOrder.BIG_ENDIAN);
        buffer.put(tmpBuffer);

        //srvice id
        buffer.put(ConverterUtils.ShortToUnsignedByte(serviceId, ByteOrder.LITTLE_ENDIAN));

        //service type
        buffer.put(ConverterUtils.ShortToUnsignedByte(serviceType, ByteOrder.LITTLE_ENDIAN));

        //transaction id
        tmpBuffer = ConverterUtils.LongToUnsignedIntBytes(xid, ByteOrder.LITTLE_ENDIAN);
        buffer.put(tmpBuffer);

        return buffer.array();
    }

    /**
     * Reads the first eight bytes in the same field order, decoding frame ident and xid
     * little-endian. Trailing bytes are ignored, and fewer than eight makes ByteBuffer throw
     * BufferUnderflowException.
     */
    public static DcpBaseHeader FromBytes(byte[] bytes){

        DcpBaseHeader baseHeader = new DcpBaseHeader();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        buffer.rewind();

        //////////////////////////////////////
        //Read frame ident                  //
        //////////////////////////////////////
        byte[] curBytes = new byte[2];
        buffer.get(curBytes);
        int curVal = ConverterUtils.BytesToInt(curBytes, ByteOrder.LITTLE_ENDIAN);
        // The service id and service type that follow are masked with 0xff so that they land in 0
        // to 255.
        baseHeader.frameIdent = curVal;

        //////////////////////////////////////
        //Read service id                  //
        //////////////////////////////////////
        baseHeader.serviceId = (short) (buffer.get() & 0xff);


        //////////////////////////////////////
        //Read service type                  //
        //////////////////////////////////////
        baseHeader.serviceType = (short) (buffer.get() & 0xff);


        //////////////////////////////////////
        //Read xid                  //
        //////////////////////////////////////

        curBytes = new byte[4];
        buffer.get(curBytes);
        // A long leaves room for the full unsigned range of four bytes, up to 4294967295.
        long curVal2 = ConverterUtils.BytesToLong(curBytes, ByteOrder.LITTLE_ENDIAN);
        baseHeader.xid = curVal2;
        return baseHeader;
    }
}
