package com.zalsania.netproxy.shared.nxAPI;

/**
 * Response packet for a request on a firmware identification reuest
 * 
 *
 */
public class RCX_FIRMWARE_IDENTIFY_CNF extends CIFX_PACKET
{

    
    /**
     * Create a rcx firmware identify confirmation packet object
     * @param packet The general packet object, witch should has modeled this 
     * firmware identify confirmation packet
     * @return A filled firmware identify confirmation packet object on success or null
     * on failure
     */
    public static RCX_FIRMWARE_IDENTIFY_CNF CreatePacket( CIFX_PACKET packet )
    {
    	if( null == packet)
    		return null;
    	// Only command 0x1eb7 is accepted. Any other command, or a null packet, yields null.
    	if( packet.getHeader().getCmd() != 0x1eb7 )
    		return null;
    	return new RCX_FIRMWARE_IDENTIFY_CNF( packet );
    }    
    
    /**
     * Create a rcx firmware identify confirmation packet from a general packet object
     * @param packet The base packet
     */
    private RCX_FIRMWARE_IDENTIFY_CNF( CIFX_PACKET packet )
    {
    	// Copy the header only
    	super( new CIFX_PACKET_HEADER( packet.getHeader() ));
    	// The data object is installed before setData, so the payload is held as an
    	// RCX_FIRMWARE_IDENTIFY_CNF_DATA.
    	packetData = new RCX_FIRMWARE_IDENTIFY_CNF_DATA();
    	setData( packet.getData() );
    }
    
    /**
     * Get the firmware identity data
     * @return The firmware identity data
     */
    public RCX_FIRMWARE_IDENTIFY_CNF_DATA getFirmwareIdentityData()
    {
    	// This cast relies on the type the constructor installs.
    	return (RCX_FIRMWARE_IDENTIFY_CNF_DATA)packetData;
    }

}
