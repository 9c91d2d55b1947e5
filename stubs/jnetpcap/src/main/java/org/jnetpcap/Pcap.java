package org.jnetpcap;

import java.util.List;

import org.jnetpcap.packet.PcapPacket;
import org.jnetpcap.packet.PcapPacketHandler;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.core.PcapNetworkInterface.PromiscuousMode;
import org.pcap4j.core.Pcaps;

/**
 * Stand-in for jNetPcap's capture handle: the members the DCP code calls, handing on to a pcap4j
 * {@link PcapHandle} over the system's libpcap. Return codes follow libpcap: {@link #OK} (0) on
 * success, -1 on an error (whose text {@link #getErr()} or the error buffer holds), -2 when
 * {@link #breakloop()} ended a loop.
 */
public class Pcap {

	public static final int OK = 0;
	public static final int NOT_OK = -1;
	public static final int LOOP_INTERRUPTED = -2;

	private final PcapHandle handle;
	private String lastError = ""; //$NON-NLS-1$

	private Pcap(PcapHandle handle) {
		this.handle = handle;
	}

	/**
	 * Fills {@code devices} with the network cards libpcap can capture on: the interfaces with a
	 * hardware address (Linux also lists pseudo-devices such as "any", "nflog" or "dbus-system").
	 */
	public static int findAllDevs(List<PcapIf> devices, StringBuilder errbuf) {
		try {
			for (PcapNetworkInterface networkInterface : Pcaps.findAllDevs()) {
				if (!networkInterface.getLinkLayerAddresses().isEmpty()) {
					devices.add(new PcapIf(networkInterface));
				}
			}
			return OK;
		} catch (PcapNativeException e) {
			errbuf.append(e.getMessage());
			return NOT_OK;
		}
	}

	/** pcap4j frees the device list itself; this only empties the list. */
	public static void freeAllDevs(List<PcapIf> devices, StringBuilder errbuf) {
		devices.clear();
	}

	/**
	 * Opens {@code device} for capture; {@code flags} bit 0 selects promiscuous mode. Null, with the
	 * reason in {@code errbuf}, when it cannot be opened.
	 */
	public static Pcap openLive(String device, int snaplen, int flags, int timeout, StringBuilder errbuf) {
		try {
			PcapNetworkInterface networkInterface = Pcaps.getDevByName(device);
			if (networkInterface == null) {
				errbuf.append("No such device: ").append(device); //$NON-NLS-1$
				return null;
			}
			PromiscuousMode mode = (flags & 1) != 0 ? PromiscuousMode.PROMISCUOUS : PromiscuousMode.NONPROMISCUOUS;
			return new Pcap(networkInterface.openLive(snaplen, mode, timeout));
		} catch (PcapNativeException e) {
			errbuf.append(e.getMessage());
			return null;
		}
	}

	public int sendPacket(byte[] buffer) {
		try {
			handle.sendPacket(buffer);
			return OK;
		} catch (PcapNativeException | NotOpenException e) {
			lastError = e.getMessage();
			return NOT_OK;
		}
	}

	/**
	 * Hands {@code cnt} packets (or, with a negative count, every packet until {@link #breakloop()})
	 * to {@code handler}.
	 */
	public <T> int loop(int cnt, PcapPacketHandler<T> handler, T user) {
		try {
			handle.loop(cnt < 0 ? -1 : cnt, (byte[] packet) -> handler.nextPacket(new PcapPacket(packet), user));
			return OK;
		} catch (InterruptedException e) {
			return LOOP_INTERRUPTED;
		} catch (PcapNativeException | NotOpenException e) {
			lastError = e.getMessage();
			return NOT_OK;
		}
	}

	public void breakloop() {
		try {
			handle.breakLoop();
		} catch (NotOpenException e) {
			lastError = e.getMessage();
		}
	}

	public String getErr() {
		try {
			String error = handle.getError();
			return error == null || error.isEmpty() ? lastError : error;
		} catch (NotOpenException e) {
			return lastError;
		}
	}

	public void close() {
		handle.close();
	}
}
