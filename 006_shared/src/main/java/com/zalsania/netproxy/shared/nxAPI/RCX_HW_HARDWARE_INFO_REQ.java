/*
 * A request packet built from a fixed header passed to the base constructor.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class RCX_HW_HARDWARE_INFO_REQ extends CIFX_PACKET
{
    public RCX_HW_HARDWARE_INFO_REQ() {
        super(new CIFX_PACKET_HEADER(1L, 0L, 7926L));
    }
}
