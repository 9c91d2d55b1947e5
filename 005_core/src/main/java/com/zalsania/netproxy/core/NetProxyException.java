package com.zalsania.netproxy.core;

/**
 * Exceptions to be used in netPROXY application
 * 
 *
 */
public class NetProxyException extends Exception 
{

	/**
	 * The message becomes the cause's toString, as with Exception(Throwable).
	 */
	public NetProxyException(Throwable throwable) {
		super(throwable);
	}
	
	public NetProxyException(String s){
		super(s);
	}
	
	
	public NetProxyException(String message, Throwable cause) {
		super(message, cause);
	}

}
