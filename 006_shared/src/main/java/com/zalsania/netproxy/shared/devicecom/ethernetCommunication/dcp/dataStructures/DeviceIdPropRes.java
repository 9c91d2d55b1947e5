/*
 * Holds a block-info value and four one-byte identifier parts decoded from a response payload.
 * FromBytes reads the payload bytes in a fixed order into a new instance. The getters and setters
 * give plain access to the result.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DeviceIdPropRes {

    public int getBlockInfo() {
        return blockInfo;
    }

    public void setBlockInfo(int blockInfo) {
        this.blockInfo = blockInfo;
    }

    /**
     * vendorID of the device
     */
    public short getVendorIDHigh() {
        return vendorIDHigh;
    }

    public void setVendorIDHigh(short vendorIDHigh) {
        this.vendorIDHigh = vendorIDHigh;
    }

    public short getVendorIDLow() {
        return vendorIDLow;
    }

    public void setVendorIDLow(short vendorIDLow) {
        this.vendorIDLow = vendorIDLow;
    }

    /**
     * Device ID
     */
    public short getDeviceIDHigh() {
        return deviceIDHigh;
    }

    public void setDeviceIDHigh(short deviceIDHigh) {
        this.deviceIDHigh = deviceIDHigh;
    }

    public short getDeviceIDLow() {
        return deviceIDLow;
    }

    public void setDeviceIDLow(short deviceIDLow) {
        this.deviceIDLow = deviceIDLow;
    }

    /**
     * Decoded from the first two payload bytes through ConverterUtils.BytesToInt with
     * little-endian order.
     */
    int blockInfo;
    /**
     * Each of the four one-byte identifier parts is kept in a short so that it can hold 0 to 255
     * without a sign.
     */
    short vendorIDHigh;
    short vendorIDLow;
    short deviceIDHigh;
    short deviceIDLow;


    /**
     * Consumes exactly six bytes: two for blockInfo, then one each for vendorIDHigh, vendorIDLow,
     * deviceIDHigh and deviceIDLow. Bytes after the sixth are ignored, and fewer than six makes
     * ByteBuffer throw BufferUnderflowException.
     */
    public static DeviceIdPropRes FromBytes(byte[] bytes){
        DeviceIdPropRes idPropRes = new DeviceIdPropRes();
        // Copying into a fresh buffer and rewinding puts the read position at index 0 for the
        // sequential gets below.
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        buffer.rewind();

        byte[] curBytes = new byte[2];
        //////////////////////////////////////
        //Reading Blockinfo from stream      //
        //////////////////////////////////////
        buffer.get(curBytes);
        int status = ConverterUtils.BytesToInt(curBytes, ByteOrder.LITTLE_ENDIAN);
        // The next four reads each mask one byte with 0xff, so a signed byte such as 0xF0 (-16) is
        // stored as 240.
        idPropRes.blockInfo = status;

        //////////////////////////////////////
        //Reading the vendorIdHigh from Stream      //
        //////////////////////////////////////
        idPropRes.vendorIDHigh = (short) (buffer.get() & 0xff);

        //////////////////////////////////////
        //Reading the vendorIdLow from Stream      //
        //////////////////////////////////////
        idPropRes.vendorIDLow = (short) (buffer.get() & 0xff);


        //////////////////////////////////////
        //Reading the deviceIdHigh from Stream      //
        //////////////////////////////////////
        idPropRes.deviceIDHigh = (short) (buffer.get() & 0xff);

        //////////////////////////////////////
        //Reading the deviceIdLow from Stream      //
        //////////////////////////////////////
        idPropRes.deviceIDLow = (short) (buffer.get() & 0xff);

        return idPropRes;
    }

}
