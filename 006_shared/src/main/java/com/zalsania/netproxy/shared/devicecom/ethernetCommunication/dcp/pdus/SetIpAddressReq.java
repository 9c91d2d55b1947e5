/*
 * Builds a set request with option 0x01 and suboption 0x02 whose payload is a serialized IpParam
 * holding address, mask, gateway and status 1 when setPerm is true, else 0.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.pdus;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.IpParam;

import java.net.InetAddress;

public class SetIpAddressReq extends PduData {

	public SetIpAddressReq(InetAddress ipAddress, InetAddress subnetmask, InetAddress gateway, boolean setPerm) {
		IpParam pdu = new IpParam();
		pdu.setIpAddress(ipAddress);
		pdu.setSubnetMask(subnetmask);
		pdu.setGateway(gateway);

		pdu.setStatus(setPerm ? 0x01 : 0x00);

		super.setData(pdu.toBytes());

		super.setOption((short) 0x01);
		super.setSubOption((short) 0x02);
		super.setData(pdu.toBytes());
	}
}
