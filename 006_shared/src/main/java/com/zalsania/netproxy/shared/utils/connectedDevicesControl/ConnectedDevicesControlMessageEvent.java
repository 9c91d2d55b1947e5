/*
 * Carries a message text and its Severity from a connected devices control to its message
 * listeners; the source is the emitting control, and both fields are public and mutable.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import java.util.EventObject;

public class ConnectedDevicesControlMessageEvent  extends EventObject
{
	private static final long serialVersionUID = 6181760868510127778L;

	public enum Severity {
		Error,
		Warning,
		Information
	}

	public String msg;
	public Severity severity;
	
    public ConnectedDevicesControlMessageEvent(Object source, String msg, Severity severity) 
    {
        super(source);
        this.msg = msg;
        this.severity = severity;
    }
}
