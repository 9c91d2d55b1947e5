/*
 * Checked exception the router throws for routing failures such as a duplicate connection ID or an
 * unknown device.
 */
package com.zalsania.netproxy.shared.devicecom.packetrouter;

public class PacketRouterException extends Exception 
{
	private static final long serialVersionUID = 1L;
	
	public PacketRouterException(String message) 
	{
		super(message);
	}
	
	public PacketRouterException(Throwable ex)
	{
		super(ex);
	}
}
