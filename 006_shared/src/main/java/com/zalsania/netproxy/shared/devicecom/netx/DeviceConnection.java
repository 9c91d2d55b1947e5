/*
 * Talks to a netX system device through a PacketRouter. Packets are sent with putPacket, and
 * answers are fetched by polling the router in getPacket until one arrives, the retry limit is hit
 * or the thread is interrupted. The retry count and polling interval are static and are loaded
 * once per class from the Eclipse instance preferences. getCommunicator opens a router connection
 * under a fresh ID and wraps it in a DeviceCommunicator. close shuts that connection and
 * disconnects the driver once the router is no longer running.
 */
package com.zalsania.netproxy.shared.devicecom.netx;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.devicecom.packetrouter.PacketRouter;
import com.zalsania.netproxy.shared.devicecom.packetrouter.PacketRouterException;
import com.zalsania.netproxy.shared.nxAPI.CIFXHANDLE;
import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET;
import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.graphics.Device;
import org.osgi.service.prefs.BackingStoreException;

@SuppressWarnings("unused")
public class DeviceConnection extends DeviceConnectionBase
{
	//Retries on error/timeout, default value
	private static short						RETRIES_COUNT						= 100;

	/**
	 * Milliseconds slept after each poll; it is also the divisor that turns a timeout into a poll
	 * count in the timed getPacket.
	 */
	private static short						RETRIES_INTERVAL					= 50;

	// Default preference name
	private static String						RETRIES_COUNT_KEY					= "deviceconnection.retrycount";
	private static String						RETRIES_INTERVAL_KEY				= "deviceconnection.retryinterval";

	// Logger
	private static Logger						logger;

	/**
	 * Runs once at class load: each stored value overrides the default, then is written back and
	 * flushed so the keys are persisted with their current values; stored ints are cast to short,
	 * so values outside that range wrap.
	 */
	static
	{
		logger = Logger.getLogger(Device.class.getName());

		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.zalsania.netproxy.shared");
		if (prefs != null)
		{
			RETRIES_COUNT = (short) prefs.getInt(RETRIES_COUNT_KEY, RETRIES_COUNT);
			prefs.putInt(RETRIES_COUNT_KEY, RETRIES_COUNT);

			RETRIES_INTERVAL = (short) prefs.getInt(RETRIES_INTERVAL_KEY, RETRIES_INTERVAL);
			prefs.putInt(RETRIES_INTERVAL_KEY, RETRIES_INTERVAL);

			try
			{
				prefs.flush();
			}
			catch (BackingStoreException e)
			{
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	/**
	 * One router per connection; every send, poll, communicator open and close goes through it
	 * together with this connection's handle.
	 */
	private final PacketRouter			router				= new PacketRouter();



	public DeviceConnection(CIFXHANDLE handle, AvailableDevice device, NetXTransportDriver driver)
	{
		super(handle, device, driver);

	}

	public PacketRouter getRouter()
	{
		return router;
	}

	public void putPacket(CIFX_PACKET packet, UnsignedInt communicationID)
	{
		Assert.isNotNull(packet);
		// Router errors are logged rather than thrown, so the caller gets no signal from the send
		// itself.
		try
		{
			router.putPacket(handle, communicationID, packet);
		}
		catch (PacketRouterException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * Polls the router for the answer to communicationID, sleeping RETRIES_INTERVAL after each
	 * poll; returns null when no poll finds a packet or the thread is interrupted.
	 */
	public CIFX_PACKET getPacket(UnsignedInt communicationID) throws InterruptedException
	{
		int retriesCounter = 0;

		CIFX_PACKET confirmPacket = null;

		do
		{
			retriesCounter++;

			confirmPacket = router.getPacket(handle, communicationID);

			// Skipping the sleep when the interrupt flag is already set avoids an immediate
			// InterruptedException; the loop condition then ends the polling.
			if (!Thread.currentThread().isInterrupted())
			{
				// Sleep
				Thread.sleep(RETRIES_INTERVAL);
			}
		}
		while (confirmPacket == null && retriesCounter < RETRIES_COUNT && !Thread.currentThread().isInterrupted());

		// Hitting the limit is only logged as severe; the result, possibly null, is still
		// returned.
		if (retriesCounter >= RETRIES_COUNT)
		{
			// Max.retries exceeded and no error occurred
			logger.severe(String.format(String.format("getPacket retries count (%d) reached.", RETRIES_COUNT)));
		}
		return confirmPacket;
	}

	public CIFX_PACKET getPacket(UnsignedInt communicationID, long timeout) throws InterruptedException
	{
		int retriesCounter = 0;

		CIFX_PACKET confirmPacket = null;

		// Poll count is the timeout divided by the interval plus one: a timeout of 1000 with
		// interval 50 gives 1000/50+1 = 21 polls, and a timeout of 0 still polls once.
		long retriesCount = timeout / RETRIES_INTERVAL + 1;

		do
		{
			retriesCounter++;

			confirmPacket = router.getPacket(handle, communicationID);

			if (!Thread.currentThread().isInterrupted())
			{
				// Sleep
				Thread.sleep(RETRIES_INTERVAL);
			}
		}
		while (confirmPacket == null && retriesCounter < retriesCount && !Thread.currentThread().isInterrupted());

		if (retriesCounter >= retriesCount)
		{
			// Max.retries exceeded and no error occurred
			logger.severe(String.format("getPacket retries count (%d) reached.", retriesCount));
		}
		return confirmPacket;

	}

	@Override
	public CIFX_PACKET putPacketAndGetAnswer(CIFX_PACKET packet, UnsignedInt communicationID) throws InterruptedException
	{
		putPacket(packet, communicationID);
		return getPacket(communicationID);
	}

	@Override
	public CIFX_PACKET putPacketAndGetAnswer(CIFX_PACKET packet, UnsignedInt communicationID, long timeout) throws InterruptedException
	{
		putPacket(packet, communicationID);
		return getPacket(communicationID, timeout);
	}

	@Override
	public IDeviceCommunicator getCommunicator()
	{
		// The ID is taken from the router before the connection opens; if opening fails, the error
		// is only logged and the communicator is still returned with that ID.
		final UnsignedInt connectionID = new UnsignedInt(router.getNextFreeConnectionID());

		try
		{
			router.openConnection(handle, connectionID.getValue());
		}
		catch (PacketRouterException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		return new DeviceCommunicator(this, connectionID);
	}

	@Override
	public void close(DeviceCommunicator deviceCommunicator) throws DeviceDriverException
	{
		try
		{
			router.closeConnection(handle, deviceCommunicator.getConnectionID().getValue());
			// The driver is disconnected only when closing this connection leaves the router not
			// running.
			if (!router.isRunning())
			{
				driver.disconnect(this);
			}
		}
		catch (PacketRouterException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

}
