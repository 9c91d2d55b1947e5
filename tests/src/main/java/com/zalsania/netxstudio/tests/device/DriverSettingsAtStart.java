/*
 * Runs only in the restarted program and checks that DriverSettings reads back the IP range and
 * the disabled TCP flag that the first run stored.
 */
package com.zalsania.netxstudio.tests.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zalsania.netproxy.shared.devicecom.DriverSettings;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;

import org.junit.jupiter.api.Test;

/** Checks run by the second start of DriverSettingsRegistryTest. */
public class DriverSettingsAtStart {

	/**
	 * Shared with DriverSettingsRegistryTest, which writes these values before it restarts, so
	 * both runs compare the same addresses.
	 */
	static final String START_IP_ADDRESS = "127.0.0.30";
	static final String END_IP_ADDRESS = "127.0.0.40";

	@Test
	public void connectorSettingsOfTheLastRunAreBack() {
		IDriverSettings settings = DriverSettings.getInstance();
		assertEquals(START_IP_ADDRESS, settings.getStartIpAddress());
		assertEquals(END_IP_ADDRESS, settings.getEndtIpAddress());
		assertFalse(settings.isEnabledTcpCommunication());
	}
}
