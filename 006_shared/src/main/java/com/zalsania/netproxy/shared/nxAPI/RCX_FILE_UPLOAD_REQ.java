package com.zalsania.netproxy.shared.nxAPI;

/**
 * This packet is used for a start file upload request
 * 
 *
 */
public class RCX_FILE_UPLOAD_REQ extends CIFX_PACKET
{
    
    /**
     * Create a RCX_FILE_UPLOAD_REQ
     */
    public RCX_FILE_UPLOAD_REQ( RCX_FILE_UPLOAD_REQ_DATA data )    
    {
    	// The header length is taken from data now, so the file name must be set first. Null data
    	// throws NullPointerException.
    	super( new CIFX_PACKET_HEADER( 0, data.getDataSize(), 0x1e60 ), data);   
    }
}
