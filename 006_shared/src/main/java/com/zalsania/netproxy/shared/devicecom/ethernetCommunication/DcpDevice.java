/*
 * Describes a device found by DCP. It keeps the pcap network interface it was seen on and a
 * gateway whose changes are announced to listeners; the constructor marks the protocol as "DCP".
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication;

import org.jnetpcap.PcapIf;

public class DcpDevice extends EthernetDevice {	
	
    public static final String PROP_GATEWAY = "gateway";
    
	private PcapIf pcapDevice;
	private String gateway;
	
	public DcpDevice(PcapIf pcapDevice) {
		this.pcapDevice = pcapDevice;		
		this.protocol = "DCP";
	}
		
	public PcapIf getPcapDevice() {
		return pcapDevice;
	}
	
    public void setGateway(String gateway) {
        String oldValue = this.gateway;
        this.gateway = gateway;
        // Listeners registered under PROP_GATEWAY receive the old and new gateway.
        firePropertyChange(PROP_GATEWAY, oldValue, gateway);
    }
    
	public String getGateway() {
    	return gateway;
    }
}
