/*
 * Carries many logical connections over the mailbox of each device handle. Callers register a
 * connection ID with openConnection, queue requests with putPacket and poll for replies with
 * getPacket. A background thread wakes every 80 ms, moves up to 10 queued packets per connection
 * into the device, reads up to 10 mailbox packets per device and files each one by its header id
 * into the matching connection's receive queue. putPacketAndGetAnswer skips the queues: it pauses
 * that work, sends one packet and waits for its confirmation. The first openConnection starts the
 * thread, and closing the last connection stops it.
 */
package com.zalsania.netproxy.shared.devicecom.packetrouter;

import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.netx.JNetXTransport;
import com.zalsania.netproxy.shared.nxAPI.CIFXHANDLE;
import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET;
import com.zalsania.netproxy.shared.nxAPI.RefInt;
import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PacketRouter 
{
	/**
	 * Sleep between loop passes, in milliseconds, because it goes straight to Thread.sleep.
	 */
	private static final long PROCESS_PACKETS_INTERVAL = 80;
	/**
	 * Limit per connection when sending and per device when receiving, in each pass of the loop.
	 */
	private static final long NUMBER_OF_PACKETS_TO_PROCESS = 10;
	/**
	 * Timeouts passed to the transport calls made by the loop thread.
	 */
	private static final int PUT_PACKET_TIMEOUT = 3000;
	private static final int GET_PACKET_TIMEOUT = 1000;
	
	/**
	 * Maps device handle to connection ID to queues. Every access synchronizes on this map, and a
	 * device entry exists only while it has at least one connection.
	 */
	private Map<CIFXHANDLE, Map<Long,ConnectionPacketQueue>> deviceConnections;
	/**
	 * A non-null value means the router counts as running. The loop thread exits once this no
	 * longer refers to itself.
	 */
	private volatile Thread packetsLoopThread;

	private UnsignedInt nextFreeConnectionID = new UnsignedInt(0);
	/**
	 * Static, so it counts open connections across all PacketRouter instances, and reaching zero
	 * stops the thread of the instance that closed the last one.
	 */
	private static long connectionsCount = 0;

	private static final long RETRIES_COUNT = 20;

	/**
	 * Gates the send and receive work inside the loop without ending the thread.
	 */
	private boolean running = false;

	public PacketRouter()
	{
		deviceConnections = new HashMap<CIFXHANDLE, Map<Long,ConnectionPacketQueue>>();
	}

	/**
	 * IDs start at 1: the counter starts at 0 and is incremented before it is returned, so calls
	 * yield 1, 2, 3 and so on.
	 */
	public synchronized long getNextFreeConnectionID()
	{
		this.nextFreeConnectionID = new UnsignedInt(this.nextFreeConnectionID.getValue() + 1);		
		return this.nextFreeConnectionID.getValue();
	}

	/**
	 * Rejects a duplicate ID on the same device with PacketRouterException. The same ID may be
	 * open on different devices.
	 */
	public void openConnection(CIFXHANDLE deviceHandle, Long connectionID) throws PacketRouterException
	{
		if(deviceHandle.getHandle() == 0) 
			throw new IllegalArgumentException("Class PacketRouter, method openConnection: deviceHandle should be different than 0.");
		try 
		{
			synchronized(this.deviceConnections) 
			{
				// The device's map is created lazily on its first connection.
				if(deviceConnections.containsKey(deviceHandle) == false)
				{
					deviceConnections.put(deviceHandle, new HashMap<Long,ConnectionPacketQueue>());
				}

				Map<Long, ConnectionPacketQueue> connections =
						deviceConnections.get(deviceHandle);
				if(connections.containsKey(connectionID) == true)
					throw new PacketRouterException(String.format(
							"Class PacketRouter, method openConnection: connection with ID 0x%X already exists.", connectionID));

				connections.put(connectionID, new ConnectionPacketQueue());
				connectionsCount++;

				// Auto start
				if(!this.isRunning())
					this.start();
			}
		} 
		catch (ClassCastException | NullPointerException ex) 
		{
			// Map errors are rewrapped, so callers see only PacketRouterException.
			throw new PacketRouterException(
					String.format("Class PacketRouter, method openConnection: %s.", ex.getMessage()));
		}
	}
	
	/**
	 * An unknown device or connection ID is ignored without error.
	 */
	public void closeConnection(CIFXHANDLE deviceHandle, Long connectionID) throws PacketRouterException
	{
		if(deviceHandle.getHandle() == 0) 
			throw new IllegalArgumentException("Class PacketRouter, method closeConnection: deviceHandle should be different than 0.");
		
		synchronized(this.deviceConnections) {			
			if(this.deviceConnections.containsKey(deviceHandle) == true) {
				Map<Long, ConnectionPacketQueue> connections = this.deviceConnections.get(deviceHandle);
				if(connections.containsKey(connectionID) == true) {
					connections.remove(connectionID);
					connectionsCount--;

					// Check the number of connections
					if(connections.isEmpty())
						this.deviceConnections.remove(deviceHandle);

					// Stopping here interrupts the loop thread, and the next openConnection starts
					// a new one.
					if(connectionsCount == 0) {
						this.stop();
					}
				}
			}
		}		
	}
	
	/**
	 * Only queues the packet; the loop thread sends it later. An unknown device throws, while an
	 * unknown connection ID drops the packet without error.
	 */
	public void putPacket(CIFXHANDLE deviceHandle, UnsignedInt connectionID, CIFX_PACKET packetToPut)
							throws PacketRouterException
	{
		if(deviceHandle == null || packetToPut == null || deviceHandle.getHandle() == 0)
			throw new IllegalArgumentException();
		
		synchronized(this.deviceConnections) 
		{
			Map<Long,ConnectionPacketQueue> deviceConnections = getDeviceConnection(deviceHandle);
			
			if(deviceConnections == null) 
				throw new PacketRouterException("Unable to put the packet to the waiting queue.");	
			
			ConnectionPacketQueue packetsQueue = deviceConnections.get(connectionID.getValue());
			
			if(packetsQueue != null) 
			{
				// The header id is set to the connection ID because receivePackets files incoming
				// packets by header id into the queue under that key.
				packetToPut.getHeader().setId(connectionID.getValue());
				packetsQueue.putSendPacket(packetToPut);
			}			
		}		
	}
	
	/**
	 * Non-blocking: returns null when the device or connection is unknown or when no reply is
	 * waiting.
	 */
	public CIFX_PACKET getPacket(CIFXHANDLE deviceHandle, UnsignedInt connectionID)
	{
		if(deviceHandle == null || deviceHandle.getHandle() == 0)
			throw new IllegalArgumentException();
		
		CIFX_PACKET gottenPacket = null;
		
		synchronized(this.deviceConnections) 
		{
			Map<Long,ConnectionPacketQueue> deviceConnections = getDeviceConnection(deviceHandle);
			
			if(deviceConnections != null)
			{
				ConnectionPacketQueue packetsQueue = deviceConnections.get(connectionID.getValue());
				if(packetsQueue != null) 
				{
					gottenPacket = packetsQueue.getReceivedPacket();
				}
			}					
		}
		
		return gottenPacket;
	}
	
	/**
	 * The match is tested only against the command and id of the packet it sent. For example, a
	 * request with command 0x100 and id 5 ends the wait on a packet with command 0x101 and id 5.
	 * Returns null if no match arrives within 20 passes.
	 */
	public CIFX_PACKET putPacketAndGetAnswer(CIFXHANDLE deviceHandle, CIFX_PACKET packetToPut) throws DeviceDriverException
	{
		if(deviceHandle == null || deviceHandle.getHandle() == 0)
			throw new IllegalArgumentException();

		// Clearing running pauses the loop thread's work until the flag is set again below.
		if(this.isRunning())
			this.running = false;

		UnsignedInt res = JNetXTransport.xSysdevicePutPacket(deviceHandle, packetToPut, 300L);
		if(res.getValue() != 0) {
			throw new DeviceDriverException(String.format("JNetXTransport xSysdevicePutPacket returned error code: 0x%X.", 
					res.getValue()));
		}
		
		int retriesCounter = 0;
		CIFX_PACKET confirmPacket = null;
		// A pass that finds the mailbox empty counts as a retry straight away, with no sleep, so
		// the wait is bounded by the 20 passes and the transport timeouts.
		do 
		{			
			retriesCounter++;
			RefInt receivedPacketCount = new RefInt();
			RefInt sendPacketCount = new RefInt();
			res = new UnsignedInt(0);
			res = JNetXTransport.xSysdeviceGetMBXState(deviceHandle, receivedPacketCount, sendPacketCount);
			if(res.getValue() == 0 && receivedPacketCount.getValue() != 0) 
			{
				confirmPacket = new CIFX_PACKET();
				res = JNetXTransport.xSysdeviceGetPacket(deviceHandle, confirmPacket, 300L);
				if(res.getValue() != 0) {
					throw new DeviceDriverException(String.format("JNetXTransport xSysdeviceGetPacket returned error code: 0x%X.",
							res.getValue()));
				}
				
				// If the confirmation packet is the one that corresponds to this 
				// function, exit from it
				if(confirmPacket.getHeader().getCmd() == packetToPut.getHeader().getCmd() + 1 &&
					confirmPacket.getHeader().getId() == packetToPut.getHeader().getId()) 
				{					
					break;
				}
				else 
				{
					// A packet that is not the expected confirmation is filed for its connection,
					// as receivePackets would file it, so it is not lost. It is discarded if no
					// connection has that id.
					synchronized(this.deviceConnections) 
					{
						Map<Long, ConnectionPacketQueue> connections =	deviceConnections.get(deviceHandle);
						if(connections != null) synchronized(connections) 
						{
							if(connections.containsKey(confirmPacket.getHeader().getId())) {								
								ConnectionPacketQueue connectionPacketQueue = connections.get(confirmPacket.getHeader().getId());
								if(connectionPacketQueue != null) {
									connectionPacketQueue.putReceivedPacket(confirmPacket);
								}
							}							
						}
						// Clearing confirmPacket keeps the loop going, because a non-null value is
						// what ends it.
						confirmPacket = null;
					}
				}
			}
		} while (confirmPacket == null && retriesCounter < RETRIES_COUNT);
		
		this.running = true;

		return confirmPacket;
	}

	/**
	 * Clears both queues of one connection. An unknown device or connection is ignored.
	 */
	public synchronized void flushConnectionQueues(CIFXHANDLE deviceHandle, long connectionID)
	{
		if(deviceHandle == null || deviceHandle.getHandle() == 0)
			throw new IllegalArgumentException();

		ConnectionPacketQueue queues = null;
		synchronized(this.deviceConnections) {
			Map<Long,ConnectionPacketQueue> deviceConnections = null;
			if(this.deviceConnections.containsKey(deviceHandle)) {
				deviceConnections = this.deviceConnections.get(deviceHandle);
			}
			if(deviceConnections != null) {
				synchronized(deviceConnections) {
					queues = deviceConnections.get(connectionID);
					if(queues != null) {
						synchronized(queues) {
							queues.flush();
						}
					}
				}
			}					
		}						
	}

	/**
	 * Runs on the loop thread until stop() clears the thread reference or interrupts it; while
	 * running is cleared, work is paused. Device errors
	 * are logged and the next pass continues.
	 */
	private void processPacketQueues()
	{
		// Loop, check and send the packets to the devices
		try 
		{
			// stop() sets the reference to null and interrupts the thread. The interrupt wakes the
			// sleep with InterruptedException, and the changed reference ends the loop if the
			// interrupt arrives between calls.
			while(this.packetsLoopThread == Thread.currentThread()) 
			{				
				try 
				{
					// Put the packets to the device
					if(this.running)
						this.sendPackets();

					// Check the device drivers for new packets
					if(this.running)
						this.receivePackets();
				} 
				catch (DeviceDriverException e) 
				{
					// A device error ends only the current pass, so packets for devices later in
					// that pass wait for the next one.
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
				}

				Thread.sleep(PacketRouter.PROCESS_PACKETS_INTERVAL);
			}
		} 
		catch (InterruptedException e) 
		{		
		}					
	}


	/**
	 * Runs device by device while holding the deviceConnections lock, so the transport calls block
	 * openConnection, putPacket and getPacket until the pass ends. For example, connections
	 * holding 15, 2 and 0 packets send 10, 2 and 0 packets, leaving 5 for the next pass.
	 */
	private void sendPackets() throws DeviceDriverException
	{
		List<CIFX_PACKET> pendingPackets = new ArrayList<CIFX_PACKET>();

		synchronized(this.deviceConnections) 
		{
			
			for(Map.Entry<CIFXHANDLE, Map<Long, ConnectionPacketQueue>> entry :
				deviceConnections.entrySet()) 
			{

				CIFXHANDLE deviceHandle = entry.getKey();
				
				Map<Long, ConnectionPacketQueue> connections = entry.getValue();
				
				if(connections != null)
				{
					// Synch on every device
					synchronized(connections) {
					
						for(Map.Entry<Long, ConnectionPacketQueue> connectionPacketQueue :
							connections.entrySet()) 
						{
							ConnectionPacketQueue currentConnectionPacketQueue = connectionPacketQueue.getValue();

							// Process the packets with the current connectionID
							for(int i=0; i<PacketRouter.NUMBER_OF_PACKETS_TO_PROCESS; i++) 
							{
								// The 10 calls are made even when the queue runs empty, and the
								// null results are skipped.
								CIFX_PACKET packetToSend = currentConnectionPacketQueue.getNextPacket();
								if(packetToSend != null) {
									pendingPackets.add(packetToSend);
								}
							}
						}
					}					
					
					// Send the processed packets to the proper device
					for(int j=0; j<pendingPackets.size(); j++)
					{
						UnsignedInt res = new UnsignedInt(0);
						res = JNetXTransport.xSysdevicePutPacket(deviceHandle, pendingPackets.get(j), PUT_PACKET_TIMEOUT);
						if(res.getValue() != 0) {
							throw new DeviceDriverException(
									String.format("JNetXTransport xSysdevicePutPacket returned error code: 0x%X.", res.getValue()));					
						}
					}
					// The list is reused per device, so clearing it stops one device's packets
					// from going to the next device.
					pendingPackets.clear();					
				}
			}
		}
	}

	/**
	 * Copies the handle set first so the mailbox calls run without the deviceConnections lock. The
	 * map is looked up again afterwards, so a device closed in between gets no packets filed.
	 */
	private void receivePackets() throws DeviceDriverException 
	{
		Set<CIFXHANDLE> deviceHandles = null;
		synchronized(this.deviceConnections) {
			deviceHandles = new HashSet<CIFXHANDLE>(this.deviceConnections.keySet());
		}
		
		if(deviceHandles != null)
		{			
			for(CIFXHANDLE handle : deviceHandles) 
			{
				List<CIFX_PACKET> receivedPackets = new ArrayList<CIFX_PACKET>();

				RefInt receivedPacketCount = new RefInt();
				RefInt sendPacketCount = new RefInt();
				UnsignedInt res = new UnsignedInt(0);
				
				res = JNetXTransport.xSysdeviceGetMBXState(handle, receivedPacketCount, sendPacketCount);

				if(res.getValue() == 0 && receivedPacketCount.getValue() != 0) 
				{
					// Reads the smaller of 10 and the mailbox count. For example, a count of 25
					// reads 10 packets and leaves 15 for later passes.
					for(int i=0; i<PacketRouter.NUMBER_OF_PACKETS_TO_PROCESS; i++) {
						if(i >= receivedPacketCount.getValue()) break;

						CIFX_PACKET confirmPacket = new CIFX_PACKET();
						res = JNetXTransport.xSysdeviceGetPacket(handle, confirmPacket, PacketRouter.GET_PACKET_TIMEOUT);
						if(res.getValue() != 0) {
							throw new DeviceDriverException(String.format("JNetXTransport xSysdeviceGetPacket returned error code: 0x%X.", res.getValue()));
						}
						receivedPackets.add(confirmPacket);
					}
				}
				
				synchronized(this.deviceConnections) 
				{
					Map<Long, ConnectionPacketQueue> connections = deviceConnections.get(handle);

					// Put the above packets to the corresponding receive queue
					for(CIFX_PACKET packet : receivedPackets) 
					{
						if(connections != null) synchronized(connections) 
						{
							// Packets whose header id matches no open connection on this device
							// are dropped.
							if(connections.containsKey(packet.getHeader().getId())) {
								ConnectionPacketQueue connectionPacketQueue = connections.get(packet.getHeader().getId());
								if(connectionPacketQueue != null) {
									connectionPacketQueue.putReceivedPacket(packet);
								}
							}							
						}							
					}					
				}	
				
				receivedPackets.clear();
			}					
		}
	}

	/**
	 * Returns null for an unknown device. The caller must already hold the deviceConnections lock.
	 */
	private Map<Long, ConnectionPacketQueue> getDeviceConnection(CIFXHANDLE deviceHandle)
	{
		Map<Long, ConnectionPacketQueue> connections = null;
		
		if(this.deviceConnections.containsKey(deviceHandle))
			connections = this.deviceConnections.get(deviceHandle);		

		return connections;
	}
	
	/**
	 * Goes by the thread reference, not the running flag, so it stays true while
	 * putPacketAndGetAnswer has paused the work.
	 */
	public boolean isRunning()
	{
		if(packetsLoopThread != null)
			return true;
		else
			return false;
	}

	private void start()
	{
		if(this.isRunning()) {
			throw new IllegalStateException("Packet queues processing thread already running.");
		}

		// The flag is set before the thread starts, so the first pass already sends and receives.
		this.running = true;
		this.packetsLoopThread = new Thread(new Runnable() {
			@Override
			public void run() {
				processPacketQueues();
			}
		});
		this.packetsLoopThread.start();
	}

	private void stop()
	{
		if(!this.isRunning()) {
			throw new IllegalStateException("Packet queues processing thread NOT running.");
		}

		this.running = false;
		this.packetsLoopThread.interrupt();
		// The reference is cleared after the interrupt, and the loop condition picks up the change
		// on its next check.
		this.packetsLoopThread = null;
	}
}
