/*
 * Decodes a three-byte response payload into a block-info value and a one-byte device role,
 * exposed through getters and setters.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DeviceRolRes {
    int blockInfo;

    public int getBlockInfo() {
        return blockInfo;
    }

    public void setBlockInfo(int blockInfo) {
        this.blockInfo = blockInfo;
    }

    public short getDevRole() {
        return devRole;
    }

    public void setDevRole(short devRole) {
        this.devRole = devRole;
    }

    /**
     * Kept as a short so that the unsigned byte value fits.
     */
    short devRole;


    /**
     * Reads two bytes for blockInfo through ConverterUtils.BytesToInt in little-endian order, then
     * one byte for devRole masked with 0xff so it stays in 0 to 255. Input shorter than three
     * bytes makes ByteBuffer throw BufferUnderflowException, and anything past the third byte is
     * ignored.
     */
    public static DeviceRolRes FromBytes(byte[] bytes){
        DeviceRolRes deviceRolRes = new DeviceRolRes();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        buffer.rewind();

        byte[] curBytes = new byte[2];
        //////////////////////////////////////
        //Reading Blockinfo from stream      //
        //////////////////////////////////////
        buffer.get(curBytes);
        int status = ConverterUtils.BytesToInt(curBytes, ByteOrder.LITTLE_ENDIAN);
        deviceRolRes.blockInfo = status;

        //////////////////////////////////////
        //Reading the DeviceRole from Stream      //
        //////////////////////////////////////
        deviceRolRes.devRole = (short)(buffer.get() & 0xff);

        return deviceRolRes;
    }

}
