package com.zalsania.netproxy.shared.nxAPI;

/**
 * This packet is used to confirm an abort file upload request
 * 
 *
 */
public class RCX_FILE_UPLOAD_ABORT_CNF extends CIFX_PACKET
{

    
    /**
     * Create a RCX_FILE_UPLOAD_ABORT_CNF packet object
     * @param packet The general packet object, witch should has modeled this 
     * abort file confirmation packet
     * @return A filled file upload abort confirmation packet object on success or null
     * on failure
     */
    public static RCX_FILE_UPLOAD_ABORT_CNF CreatePacket( CIFX_PACKET packet )
    {
    	if( null == packet)
    		return null;
    	// Only command 0x1e5f is accepted. Any other command yields null rather than an exception.
    	if( packet.getHeader().getCmd() != 0x1e5f )
    		return null;
    	// Only the header is taken over, so this confirmation carries no data object.
    	return new RCX_FILE_UPLOAD_ABORT_CNF( packet );
    }    
    
    /**
     * Create a RCX_FILE_UPLOAD_ABORT_CNF packet from a general packet object
     * @param packet The base packet
     */
    private RCX_FILE_UPLOAD_ABORT_CNF( CIFX_PACKET packet )
    {
    	// Copy the header only
    	super( new CIFX_PACKET_HEADER( packet.getHeader() ));    	
    }
}
