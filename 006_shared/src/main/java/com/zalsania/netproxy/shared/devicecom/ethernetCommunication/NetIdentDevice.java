/*
 * A device found over NetIdent, marked by its protocol name.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication;

public class NetIdentDevice extends EthernetDevice {	
	
	public NetIdentDevice() {
		this.protocol = "NetIdent";
	}
}
