/*
 * Carries a status value and three addresses (address, subnet mask, gateway) and converts them to
 * and from a 14-byte layout. toBytes writes the status and then each address as a four-byte value,
 * writing zero for any address left null. FromBytes reads the same field order from a payload into
 * a new instance. Neither method changes the state the other one uses.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.ConverterUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IpParam {

    /**
     * Two status bytes plus three four-byte addresses: 2 + 4 + 4 + 4 = 14. toBytes relies on each
     * converter call returning exactly that many bytes.
     */
    private final static int SIZE = 14;

    //status
    int status;
    //Ip-Address
    InetAddress ipAddress;
    //Subnet mask
    InetAddress subnetMask;
    //Gatway
    InetAddress gateway;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public InetAddress getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(InetAddress ipAddress) {
        this.ipAddress = ipAddress;
    }

    public InetAddress getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(InetAddress subnetMask) {
        this.subnetMask = subnetMask;
    }

    public InetAddress getGateway() {
        return gateway;
    }

    public void setGateway(InetAddress gateway) {
        this.gateway = gateway;
    }


    /**
     * Writes status, address, mask and gateway in that order, each through ConverterUtils with
     * big-endian order.
     */
    public byte[] toBytes(){
        ByteBuffer buffer = ByteBuffer.allocate(SIZE);
        byte[] buf = ConverterUtils.IntToUnsignedShortBytes(status, ByteOrder.BIG_ENDIAN);
        buffer.put(buf);


        long ipAsLong = 0;

        if(ipAddress != null) {
            for (byte b : ipAddress.getAddress()){
                ipAsLong = (ipAsLong << 8) | ((int) b & 0xff);
            }
        }

        buf = ConverterUtils.LongToUnsignedIntBytes(ipAsLong, ByteOrder.BIG_ENDIAN);

        buffer.put(buf);



        // Reset before each address so that the previous field's value does not carry into the
        // next one.
        ipAsLong = 0;

        if(subnetMask != null) {
            for (byte b : subnetMask.getAddress()) {
                ipAsLong = (ipAsLong << 8) | ((int) b & 0xff);
            }
        }

        buf = ConverterUtils.LongToUnsignedIntBytes(ipAsLong, ByteOrder.BIG_ENDIAN);

        buffer.put(buf);



        ipAsLong = 0;

        if(gateway != null) {
            for (byte b : gateway.getAddress()) {
                ipAsLong = (ipAsLong << 8) | ((int) b & 0xff);
            }
        }

        buf = ConverterUtils.LongToUnsignedIntBytes(ipAsLong, ByteOrder.BIG_ENDIAN);

        buffer.put(buf);



        // array() returns the whole 14-byte backing array whatever the buffer position is.
        return buffer.array();

    }

    /**
     * Populate Ip parameter from bytes of the stream
     */
    public static IpParam FromBytes(byte[] bytes){
        // Consumes 14 bytes: two status bytes read little-endian, then three four-byte groups
        // passed to InetAddress.getByAddress. Input shorter than 14 bytes makes ByteBuffer throw
        // BufferUnderflowException.
        IpParam ipParamPdu = new IpParam();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        buffer.rewind();

        byte[] curBytes = new byte[2];
        //////////////////////////////////////
        //Reading status from stream      //
        //////////////////////////////////////
        buffer.get(curBytes);
        int status = ConverterUtils.BytesToInt(curBytes, ByteOrder.LITTLE_ENDIAN);
        ipParamPdu.status = status;

        // curBytes is recreated with four elements before each address read, because the status
        // read used a two-byte array.
        try {
            //////////////////////////////////////
            //Reading ipAdress from stream      //
            //////////////////////////////////////
            curBytes = new byte[4];
            buffer.get(curBytes);
            ipParamPdu.ipAddress = InetAddress.getByAddress(curBytes);



            //////////////////////////////////////
            //Reading Subnetmask from stream      //
            //////////////////////////////////////
            curBytes = new byte[4];
            buffer.get(curBytes);
            ipParamPdu.subnetMask = InetAddress.getByAddress(curBytes);


            //////////////////////////////////////
            //Reading Gateway from stream      //
            //////////////////////////////////////
            curBytes = new byte[4];
            buffer.get(curBytes);
            ipParamPdu.gateway = InetAddress.getByAddress(curBytes);
        } catch (UnknownHostException e) {
            // If getByAddress throws, the exception is logged and the instance is still returned.
            // It keeps the status and any addresses read before the failure, and the rest stay
            // null.
            Logger.getLogger(IpParam.class.getName()).log(Level.SEVERE, e.getMessage(), e);
        }

        return ipParamPdu;
    }


}
