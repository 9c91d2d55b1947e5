/*
 * Holds the two packet queues of one connection: outgoing packets that callers add and the router
 * drains, and incoming packets that the router files and callers take. Each queue is locked on
 * itself, so the send and receive sides never block each other.
 */
package com.zalsania.netproxy.shared.devicecom.packetrouter;

import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET;

import java.util.LinkedList;
import java.util.Queue;

public class ConnectionPacketQueue 
{
	private Queue<CIFX_PACKET> sendQueue;
	private Queue<CIFX_PACKET> receiveQueue;

	public ConnectionPacketQueue()
	{ 
		sendQueue = new LinkedList<CIFX_PACKET>();
		receiveQueue = new LinkedList<CIFX_PACKET>();
	}

	/**
	 * Returns and removes the oldest outgoing packet, or null when none is waiting.
	 */
	public CIFX_PACKET getNextPacket()
	{
		CIFX_PACKET ret = null;
		synchronized(this.sendQueue) {
			if(this.sendQueue != null && !this.sendQueue.isEmpty()) {
				ret = this.sendQueue.remove();
			}
		}
		return ret;
	}

	/**
	 * Returns and removes the oldest received packet, or null when the queue is empty, so callers
	 * can poll without blocking.
	 */
	public CIFX_PACKET getReceivedPacket()
	{
		CIFX_PACKET gottenPacket = null;

		synchronized(this.receiveQueue) {
			if(!this.receiveQueue.isEmpty()) {
				gottenPacket = this.receiveQueue.poll();
			}
		}	

		return gottenPacket;
	}

	public void putReceivedPacket(CIFX_PACKET receivedPacket)
	{
		synchronized(this.receiveQueue) {
			this.receiveQueue.add(receivedPacket);
		}
	}

	public void putSendPacket(CIFX_PACKET packetToPut)
	{
		synchronized(this.sendQueue) {
			this.sendQueue.add(packetToPut);
		}		
	}

	/**
	 * Each queue is cleared under its own lock, so the two clears happen one after the other
	 * rather than as one step.
	 */
	public void flush()
	{
		synchronized(this.sendQueue) {
			this.sendQueue.clear();
		}
		
		synchronized(this.receiveQueue) {
			this.receiveQueue.clear();
		}
	}

	public boolean hasSendPackets()
	{
		boolean res = false;
		
		synchronized(this.sendQueue) {
			res = !this.sendQueue.isEmpty();
		}
		
		return res;
	}
}
