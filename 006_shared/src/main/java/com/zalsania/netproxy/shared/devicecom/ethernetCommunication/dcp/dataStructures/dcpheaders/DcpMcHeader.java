/*
 * Extends the base header with a response delay and a DCP data length, which are serialized after
 * the eight base bytes.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.dcpheaders;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DcpMcHeader extends DcpBaseHeader {
    int responseDelay;
    int dcpDataLength;

    public int getResponseDelay() {
        return responseDelay;
    }

    public void setResponseDelay(int responseDelay) {
        this.responseDelay = responseDelay;
    }

    public int getDcpDataLength() {
        return dcpDataLength;
    }

    public void setDcpDataLength(int dcpDataLength) {
        this.dcpDataLength = dcpDataLength;
    }

    /**
     * Eight base bytes plus two two-byte fields gives 12.
     */
    public final static int SIZE = DcpBaseHeader.SIZE + 4;



    @Override
    public byte[] getBytes(){
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        // The base fields must come first. The two subclass fields follow at offsets 8 and 10,
        // each written big-endian.
        buffer.put(super.getBytes());
        buffer.put(ConverterUtils.IntToUnsignedShortBytes(responseDelay, ByteOrder.BIG_ENDIAN));
        buffer.put(ConverterUtils.IntToUnsignedShortBytes(dcpDataLength, ByteOrder.BIG_ENDIAN));
        return buffer.array();
    }
}
