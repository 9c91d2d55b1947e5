/*
 * Wraps a received packet as a hardware identify confirmation whose payload is decoded into
 * RCX_HW_IDENTIFY_CNF_DATA.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class RCX_HW_IDENTIFY_CNF extends CIFX_PACKET
{
    private RCX_HW_IDENTIFY_CNF(CIFX_PACKET packet)
    {
        super(new CIFX_PACKET_HEADER(packet.getHeader()));
        packetData = new RCX_HW_IDENTIFY_CNF_DATA();
        setData(packet.getData());
    }    
    
    public RCX_HW_IDENTIFY_CNF_DATA getHwIdentityData() { return (RCX_HW_IDENTIFY_CNF_DATA)packetData; }
    
    public static RCX_HW_IDENTIFY_CNF CreatePacket(CIFX_PACKET packet)
    {
        // Only a non-null packet with command code 7865 is converted; anything else yields null.
        if (packet == null) 
            return null;
        if (packet.getHeader().getCmd() != 7865L)
            return null;
        
        return new RCX_HW_IDENTIFY_CNF(packet);
    }
}
