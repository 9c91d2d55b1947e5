/*
 * Turns a generic packet into a hardware-info confirmation when its header command is 7927. It
 * returns null for a null packet or any other command. The private constructor copies the header,
 * installs an RCX_HW_HARDWARE_INFO_CNF_DATA body and passes the incoming data to setData.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class RCX_HW_HARDWARE_INFO_CNF extends CIFX_PACKET 
{
	
	private RCX_HW_HARDWARE_INFO_CNF( CIFX_PACKET packet ){
        super( new CIFX_PACKET_HEADER(packet.getHeader()) );
        
        // The body object is set before setData so the data is applied to this type, which
        // getHardwareInfoData later casts to.
        packetData = new RCX_HW_HARDWARE_INFO_CNF_DATA();
        setData(packet.getData());
    }
	
    public RCX_HW_HARDWARE_INFO_CNF_DATA getHardwareInfoData()
    {
        return (RCX_HW_HARDWARE_INFO_CNF_DATA) packetData;
    }
	
    public static RCX_HW_HARDWARE_INFO_CNF CreatePacket ( CIFX_PACKET packet )
    {
    	/* Abort, there is no packet */
        if( packet == null )
        {
            return null;
        }

        /* Abort, wrong command */
        if( packet.getHeader().getCmd() != 7927L )
        {
            return null;
        }
        return new RCX_HW_HARDWARE_INFO_CNF( packet);
    }
}
