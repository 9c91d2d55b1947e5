/*
 * Builds a set request with option 0x02 and suboption 0x02 whose payload is a NameOfStation with
 * the device name and status 1 when setPerm is true, else 0.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.pdus;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.NameOfStation;

public class SetNameOfStationReq extends PduData {

	public SetNameOfStationReq(String deviceName, boolean setPerm) {
		NameOfStation ss = new NameOfStation();
		ss.setStatus(setPerm ? 0x01 : 0x00);

		ss.setName(deviceName.toCharArray());

		super.setOption((short) 0x02);
		super.setSubOption((short) 0x02);
		super.setData(ss.toBytes());
	}
}
