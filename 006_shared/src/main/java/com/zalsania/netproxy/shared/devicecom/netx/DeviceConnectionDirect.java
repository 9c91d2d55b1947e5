/*
 * Sends and receives packets straight through the JNI system-device calls on the stored handle,
 * with no routing. Each call blocks up to its timeout in native code, and a nonzero status becomes
 * a DeviceConnectionException carrying the driver's error text. Communicators are tracked in a
 * set, and removing the last one disconnects the driver.
 */
package com.zalsania.netproxy.shared.devicecom.netx;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DeviceConnectionException;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.nxAPI.CIFXHANDLE;
import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET;
import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Assert;

@SuppressWarnings("unused")
public class DeviceConnectionDirect extends DeviceConnectionBase
{
	/**
	 * Used by the two-argument putPacketAndGetAnswer for both the send and the receive, so one
	 * exchange can wait up to 10000 ms per step.
	 */
	private static final long	DEFAULT_TIMEOUT	= 10000L;	// Default timeout is 10sec

	private Set<DeviceCommunicator> setCommunicators = new HashSet<DeviceCommunicator>();

	public DeviceConnectionDirect(CIFXHANDLE handle, AvailableDevice device, NetXTransportDriver driver)
	{
		super(handle, device, driver);
	}

	public void putPacket(CIFX_PACKET packet, UnsignedInt communicationID, final long timeout) throws DeviceConnectionException
	{
		Assert.isNotNull(packet);

		// Status 0 means success; any other value is reported in hex together with its
		// description.
		final UnsignedInt res = JNetXTransport.xSysdevicePutPacket(handle, packet, timeout);

		if (res.getValue() != 0)
		{
			throw new DeviceConnectionException(String.format(
					"JNetXTransport xSysdevicePutPacket returned error code: 0x%X (%s).", res.getValue(), JNetXTransport
							.xDriverGetErrorDescription(res)));
		}
	}

	public CIFX_PACKET getPacket(UnsignedInt communicationID, long timeout) throws DeviceConnectionException
	{
		// This fresh packet is the receive buffer handed to the native call and returned to the
		// caller on status 0.
		final CIFX_PACKET packet = new CIFX_PACKET();

		final UnsignedInt res = JNetXTransport.xSysdeviceGetPacket(handle, packet, timeout);

		if (res.getValue() != 0)
		{
			throw new DeviceConnectionException(String.format(
					"JNetXTransport xSysdeviceGetPacket returned error code: 0x%X (%s).", res.getValue(), JNetXTransport
							.xDriverGetErrorDescription(res)));
		}

		return packet;
	}

	@Override
	public CIFX_PACKET putPacketAndGetAnswer(CIFX_PACKET packet, UnsignedInt communicationID)
			throws DeviceConnectionException
	{
		putPacket(packet, communicationID, DEFAULT_TIMEOUT);
		return getPacket(communicationID, DEFAULT_TIMEOUT);
	}

	@Override
	public CIFX_PACKET putPacketAndGetAnswer(CIFX_PACKET packet, UnsignedInt communicationID, long timeout)
			throws DeviceConnectionException
	{
		putPacket(packet, communicationID, timeout);
		return getPacket(communicationID, timeout);
	}

	////////////////////////////////   Communicator ///////////////////////////////

	@Override
	public IDeviceCommunicator getCommunicator()
	{
		// The new ID is the number of communicators held at this moment, so the first one gets 0
		// and the second 1.
		DeviceCommunicator communicator = new DeviceCommunicator(this, new UnsignedInt(setCommunicators.size()));
		setCommunicators.add(communicator);
		return communicator;
	}

	@Override
	public void close(DeviceCommunicator deviceCommunicator) throws DeviceDriverException
	{
		// Once the set is empty after removal, the driver is told to disconnect this connection.
		setCommunicators.remove(deviceCommunicator);
		if (setCommunicators.isEmpty())
		{
			driver.disconnect(this);
		}
	}
}
