package com.zalsania.netproxy.core.build.builders.util.nxd;

import com.zalsania.netproxy.shared.utils.MD5HashGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * NXDGenerator creates a NXD file-binary-data array from a TLV file-binary-data array.
 * The NXD header will have static data, only with the difference that the header, data block size,
 * payload address, data offset, MD5-Hash and CRC will be calculated and injected by this class.
 */
public class NXDGenerator {

    //start offsets of header fields
    private static final int HEADER_SIZE = 224;
    /**
     * The payload starts right after the 224-byte header, so this offset must stay equal to
     * HEADER_SIZE.
     */
    private static final int DATA_OFFSET = 224;
    private static final int COMMON_HEADER_OFFSET = 64;
    /**
     * The MD5 field at 0x54 (84) lies inside the common header block at 64..127.
     */
    private static final int MD5_OFFSET = 0x54;
    /**
     * The CRC field at 0x7C (124) is the last 4 bytes of the 0x80-byte range that the CRC covers.
     */
    private static final int CRC_OFFSET = 0x7C;
    private static final int DEVICE_INFO_BLOCK_OFFSET = 128;
    private static final int MODULE_INFO_BLOCK_OFFSET = 192;


    //static data which can be added to the header
    private static final byte[] HEADER_VERSION = {0, 0, 0x03, 0};
    private static final byte[] DEVICE_INFO_STRUCT_VERSION = {0, 0, 0x01, 0};
    private static final byte[] MODULE_INFO_STRUCT_VERSION = {0, 0, 0x01, 0};


    /**
     * creates a NXD file-binary-data array from a TLV file-binary-data array
     *
     * @param tlvData TLV file-binary-data array
     *
     * @return NXD file-binary-data array
     */
    public byte[] generateNXDData(byte[] tlvData) {

        //buffer for final NXD file data
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE+tlvData.length);
        // The header's int fields are written little-endian. This does not affect the bulk byte
        // puts.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        //put "header id"
        String cookie = ".TLV";
        buffer.put(cookie.getBytes(StandardCharsets.US_ASCII));
        //go to common header start position
        buffer.position(COMMON_HEADER_OFFSET);
        buffer.put(HEADER_VERSION);
        // The common header holds the header size, the TLV data size and the data offset, e.g.
        // 224, n, 224 for n TLV bytes.
        buffer.putInt(HEADER_SIZE);
        buffer.putInt(tlvData.length);
        buffer.putInt(DATA_OFFSET);
        buffer.put((byte)0x01);
        buffer.put(new byte[3]); //3 free byte
        //go to "device info block"
        buffer.position(DEVICE_INFO_BLOCK_OFFSET);
        buffer.put(DEVICE_INFO_STRUCT_VERSION);
        //go to "module info block"
        buffer.position(MODULE_INFO_BLOCK_OFFSET);
        buffer.put(MODULE_INFO_STRUCT_VERSION);
        //go to data offset
        buffer.position(DATA_OFFSET);
        buffer.put(tlvData);

        //inject MD5-Hash
        buffer.position(MD5_OFFSET);
        //calculate
        byte[] md5 = MD5HashGenerator.getHashFor(buffer.array());
        // The hash covers the whole file, header plus TLV data, while the MD5 and CRC fields are
        // still zero.
        buffer.put(md5);

        //inject CRC-Value
        buffer.position(CRC_OFFSET);
        //create header data array of the first 0x80 header bytes (0x00-0x7F) and calculate CRC with it
        byte[] header = Arrays.copyOf(buffer.array(),0x80);
        // The CRC must run after the MD5 is written. It covers bytes 0x00..0x7F including the MD5,
        // while the CRC field itself is still zero.
        CRC32 crc = new CRC32();
        crc.update(header);
        long crc32 = crc.getValue();
        //write the 32Bit-CRC Value
        buffer.putInt((int) crc32);

        // The result is the backing array, 224 + tlvData.length bytes long.
        return buffer.array();
    }
}
