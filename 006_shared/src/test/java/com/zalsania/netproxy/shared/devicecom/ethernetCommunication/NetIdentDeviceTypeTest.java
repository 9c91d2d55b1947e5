package com.zalsania.netproxy.shared.devicecom.ethernetCommunication;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 28: a device found by netIdent shows the name of its type from the identification file, or the number. */
public class NetIdentDeviceTypeTest {

	@Test
	public void knownTypesShowTheirNameAndOthersTheirNumber() {
		NetIdentDevice device = new NetIdentDevice();
		device.setDeviceTypeLong(0x1A);
		assertEquals("NIC 52", device.getDeviceType());
		device.setDeviceTypeLong(0x99);
		assertEquals("153", device.getDeviceType());
		assertEquals(0x99, device.getDeviceTypeLong());
	}
}
