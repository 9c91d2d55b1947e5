package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET;
import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET_HEADER;

/** FULL PACKET BLOCK:
 *       0x0000    56                 tHead
 *       0x0038    n                  abData[]
 *     => type = full packet
 *                   sizeof(tHead) + n
 */
public class CONFIGMANAGER_VALUE_PACKET_T {

    /**
     * Per the layout above, the header occupies 0x0000..0x0037 (56 bytes) and the data starts at
     * 0x0038.
     */
    private CIFX_PACKET_HEADER tHead;
    private byte[] abData;

    /**constructor for private attributes
     * @param cifXPackt : packet providing header and data
     */
    public CONFIGMANAGER_VALUE_PACKET_T(CIFX_PACKET cifXPackt) {
        // The header and data are taken from the packet by reference.
        this.tHead = cifXPackt.getHeader();
        this.abData = cifXPackt.getData();


    }
    /** getHead of TLV packet
     *
     * @return  tHead of TLV packet
     */
    public CIFX_PACKET_HEADER getHead() {
        return tHead;
    }

    /** getData of TLV packet
     *
     * @return tData of TLV packet
     */
    public byte[] getData() {
        return abData;
    }

    /** setHead of TLV packet
     *
     */
    public void setHead(CIFX_PACKET_HEADER tHead) {
        this.tHead = tHead;
    }

    /**setData of TLV packet
     *
     */
    public void setData (byte[] newData) {
        this.abData = newData;
    }
}
