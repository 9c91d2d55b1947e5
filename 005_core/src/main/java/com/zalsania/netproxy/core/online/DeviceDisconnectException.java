/*
 * Signals that disconnecting from a device failed, wrapping a device driver or packet router error
 * as its cause; unlike the connect exception, it has no constructor that takes only a message.
 */
package com.zalsania.netproxy.core.online;

import com.zalsania.netproxy.core.NetProxyException;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.packetrouter.PacketRouterException;

public class DeviceDisconnectException extends NetProxyException {

	private static final long serialVersionUID = 1L;

	public DeviceDisconnectException(DeviceDriverException ex) {
		super(ex);
	}

	public DeviceDisconnectException(PacketRouterException ex) {
		super(ex);
	}

}
