package com.zalsania.netxstudio.tests.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netproxy.shared.devicecom.DriverSettings;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;
import com.zalsania.netxstudio.tests.TestUtil;

import org.junit.jupiter.api.Test;

/**
 * The netXTransport connector settings that the device manager edits are kept in the
 * registry (the advapi32 stand-in's file), so each value set is what a later read finds, in this
 * run and after the program starts again.
 */
public class DriverSettingsRegistryTest {

	@Test
	public void connectorSettingsAreStoredAndReadBack() {
		IDriverSettings settings = DriverSettings.getInstance();
		settings.setStartIpAddress("127.0.0.10");
		settings.setEndIpAddress("127.0.0.20");
		assertEquals("127.0.0.10", settings.getStartIpAddress());
		assertEquals("127.0.0.20", settings.getEndtIpAddress());

		settings.enableTcpCommunication(false);
		assertFalse(settings.isEnabledTcpCommunication());
		settings.enableTcpCommunication(true);
		assertTrue(settings.isEnabledTcpCommunication());
		settings.enableUsbCommunication(false);
		assertFalse(settings.isEnabledUsbCommunication());
		settings.enableUsbCommunication(true);
		assertTrue(settings.isEnabledUsbCommunication());
	}

	@Test
	public void connectorSettingsComeBackAfterARestart() throws Exception {
		IDriverSettings settings = DriverSettings.getInstance();
		settings.setStartIpAddress(DriverSettingsAtStart.START_IP_ADDRESS);
		settings.setEndIpAddress(DriverSettingsAtStart.END_IP_ADDRESS);
		settings.enableTcpCommunication(false);
		try {
			TestUtil.startAgain(DriverSettingsAtStart.class, "");
		} finally {
			settings.enableTcpCommunication(true);
		}
	}
}
