/*
 * Signals a failed device scan by wrapping the DeviceDriverException that caused it.
 */
package com.zalsania.netproxy.core.online;

import com.zalsania.netproxy.core.NetProxyException;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;

public class DeviceScanException extends NetProxyException {

	private static final long serialVersionUID = 1L;

	public DeviceScanException(DeviceDriverException ex) {
		super(ex);
	}

}
