/*
 * Single access point to the transport driver and to whether it is initialized.
 */
package com.zalsania.netproxy.shared.devicecom;

import com.zalsania.netproxy.shared.devicecom.netx.NetXTransportDriver;

public class DriverManager {


	public static IDeviceDriver getDriver(){
		return NetXTransportDriver.getInstance();
	}

	public static boolean isDriverInitialize() {
		return NetXTransportDriver.isDriverInit();
	}


}
