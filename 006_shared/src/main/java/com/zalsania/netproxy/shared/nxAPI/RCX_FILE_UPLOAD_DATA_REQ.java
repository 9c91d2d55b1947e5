package com.zalsania.netproxy.shared.nxAPI;

/**
 * This packet is used for an upload file data request
 * 
 *
 */
public class RCX_FILE_UPLOAD_DATA_REQ extends CIFX_PACKET
{
    
    /**
     * Create a RCX_FILE_UPLOAD_DATA_REQ packet
     */
    public RCX_FILE_UPLOAD_DATA_REQ( )
    {
    	// There is no payload, so the length argument is 0. The command is 0x1e6e.
    	super( new CIFX_PACKET_HEADER( 0, 0, 0x1e6e ));   
    }
}
