package com.zalsania.netproxy.shared.nxAPI;

/**
 * This packet is used to confirm an upload request
 * 
 *
 */
public class RCX_FILE_UPLOAD_CNF extends CIFX_PACKET
{

    
    /**
     * Create a RCX_FILE_UPLOAD_CNF packet object
     * @param packet The general packet object, witch should has modeled this 
     * file upload confirmation packet
     * @return A filled file upload confirmation packet object on success or null
     * on failure
     */
    public static RCX_FILE_UPLOAD_CNF CreatePacket( CIFX_PACKET packet )
    {
    	if( null == packet)
    		return null;
    	// Only command 0x1e61 is accepted; anything else yields null.
    	if( packet.getHeader().getCmd() != 0x1e61 )
    		return null;
    	return new RCX_FILE_UPLOAD_CNF( packet );
    }    
    
    /**
     * Create a RCX_FILE_UPLOAD_CNF packet from a general packet object
     * @param packet The base packet
     */
    private RCX_FILE_UPLOAD_CNF( CIFX_PACKET packet )
    {
    	// Copy the header only
    	super( new CIFX_PACKET_HEADER( packet.getHeader() ));
    	// The data object is installed before setData, so the copied payload is held as an
    	// RCX_FILE_UPLOAD_CNF_DATA.
    	packetData = new RCX_FILE_UPLOAD_CNF_DATA();
    	setData( packet.getData() );
    }
    
    /**
     * Get the data of this file upload confirmation packet
     * @return The file upload confirmation data
     */
    public RCX_FILE_UPLOAD_CNF_DATA getFileUploadData()
    {
    	// This cast relies on the type the constructor installs.
    	return (RCX_FILE_UPLOAD_CNF_DATA)packetData;
    }

}
