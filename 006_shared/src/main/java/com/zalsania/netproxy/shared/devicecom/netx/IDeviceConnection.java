/*
 * Contract for a connection to one netX device. It covers synchronous request and answer exchanges
 * keyed by a communication ID, with or without a timeout, and access to the native handle and
 * device. It also covers creating DeviceCommunicator objects and releasing them through close,
 * where implementations may disconnect from the driver.
 */
package com.zalsania.netproxy.shared.devicecom.netx;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DeviceConnectionException;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.nxAPI.CIFXHANDLE;
import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET;
import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

public interface IDeviceConnection
{
	CIFX_PACKET putPacketAndGetAnswer(CIFX_PACKET packet, UnsignedInt communicationID) throws DeviceConnectionException,
			InterruptedException;

	CIFX_PACKET putPacketAndGetAnswer(CIFX_PACKET packet, UnsignedInt communicationID, long timeout) throws DeviceConnectionException,
			InterruptedException;

	CIFXHANDLE getHandle();

	AvailableDevice getDevice();

	IDeviceCommunicator getCommunicator();

	void close(DeviceCommunicator deviceCommunicator) throws DeviceDriverException;

}
