package org.jnetpcap;

import java.io.IOException;
import java.util.List;

import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.util.LinkLayerAddress;

/**
 * Stand-in for jNetPcap's network interface entry: a pcap4j interface.
 */
public class PcapIf {

	final PcapNetworkInterface networkInterface;

	PcapIf(PcapNetworkInterface networkInterface) {
		this.networkInterface = networkInterface;
	}

	/** The name libpcap knows the interface by, e.g. "eth0". */
	public String getName() {
		return networkInterface.getName();
	}

	/** The interface's first link-layer (MAC) address. */
	public byte[] getHardwareAddress() throws IOException {
		List<LinkLayerAddress> addresses = networkInterface.getLinkLayerAddresses();
		if (addresses.isEmpty()) {
			throw new IOException("No hardware address on " + getName());
		}
		return addresses.get(0).getAddress();
	}

	@Override
	public String toString() {
		return getName();
	}
}
