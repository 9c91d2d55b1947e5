/*
 * Signals that connecting to a device failed, either wrapping a device driver or packet router
 * error or carrying a message of its own; IOnlineManager.startOnlineSession declares it.
 */
package com.zalsania.netproxy.core.online;

import com.zalsania.netproxy.core.NetProxyException;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.packetrouter.PacketRouterException;

public class DeviceConnectException extends NetProxyException {

	private static final long serialVersionUID = 1L;

	public DeviceConnectException(DeviceDriverException ex) {
		super(ex);

	}

	public DeviceConnectException(PacketRouterException ex) {
		super(ex);
	}

	public DeviceConnectException(String message) {
		super(message);
	}

}
