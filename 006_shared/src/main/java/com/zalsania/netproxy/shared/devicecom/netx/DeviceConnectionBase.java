/*
 * Holds the native handle, the available device and the transport driver for both connection
 * variants; all three are final and set once in the constructor.
 */
package com.zalsania.netproxy.shared.devicecom.netx;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.nxAPI.CIFXHANDLE;

public abstract class DeviceConnectionBase implements IDeviceConnection
{
	protected final CIFXHANDLE		handle;

	protected final NetXTransportDriver	driver;

	protected final AvailableDevice device;

	public DeviceConnectionBase(CIFXHANDLE handle, AvailableDevice device, NetXTransportDriver driver)
	{
		this.handle = handle;

		this.device = device;

		this.driver = driver;
	}

	public CIFXHANDLE getHandle()
	{
		return handle;
	}

	public AvailableDevice getDevice()
	{
		return device;
	}

}
