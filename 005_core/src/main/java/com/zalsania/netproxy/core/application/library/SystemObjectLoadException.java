/*
 * Checked exception signalling that a system object failed to load; the message shows its ID as
 * eight-digit uppercase hex, such as 0x1000000A.
 */
package com.zalsania.netproxy.core.application.library;

public class SystemObjectLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	public SystemObjectLoadException(long objectId){
		super("Build failed. Cannot load system object " + String.format("0x%08X", objectId));
	}
	
}
