package com.zalsania.netproxy.shared.nxAPI;

/**
 * This packet is used for an abort file upload request
 * 
 *
 */
public class RCX_FILE_UPLOAD_ABORT_REQ extends CIFX_PACKET
{
    
    /**
     * Create a RCX_FILE_UPLOAD_ABORT_REQ
     */
    public RCX_FILE_UPLOAD_ABORT_REQ()
    {
    	// There is no payload, so the length argument is 0. The command is 0x1e5e.
    	super( new CIFX_PACKET_HEADER( 0, 0, 0x1e5e ));    	
    }
}
