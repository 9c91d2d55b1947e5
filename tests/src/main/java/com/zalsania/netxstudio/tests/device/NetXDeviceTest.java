/*
 * Points the netxstudio.device.home property at a temporary folder holding device.properties
 * before any test runs. Each test then scans through DriverSettings, requires exactly one device
 * and opens a communicator on it from DriverManager's driver, closing it in a finally block. All
 * tests of the class share that one folder, and so the device's files and objects.
 */
package com.zalsania.netxstudio.tests.device;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.CommunicatorException;
import com.zalsania.netproxy.shared.devicecom.DriverManager;
import com.zalsania.netproxy.shared.devicecom.DriverSettings;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;
import com.zalsania.netproxy.shared.utils.MD5HashGenerator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Scan and connect the netX device through netXTransport, then the file,
 * identification and object jobs on it. The device is the stand-in behind JNetXTransport.dll, with
 * its state in a folder made here.
 */
public class NetXDeviceTest {

	/**
	 * Written as the device name and expected back from the scan; with the serial appended it also
	 * forms the key for setUseAsDefault.
	 */
	private static final String NAME = "netX-test";

	@BeforeAll
	static void makeDevice() throws Exception {
		File home = Files.createTempDirectory("netx-device").toFile();
		Files.writeString(new File(home, "device.properties").toPath(), "name=" + NAME + "\ndeviceNumber=1250100\n"
				+ "serialNumber=4711\nhwOptions=0x0080,0,0,0\nfirmwareVersion=2.1.0.7\nbaseFirmwareName=NIC52-IOT-BF\n");
		// Must be set before the first scan, since it names the folder the device state is read
		// from.
		System.setProperty("netxstudio.device.home", home.getPath());
	}

	/**
	 * Fails unless the scan finds exactly one device.
	 */
	private static AvailableDevice scan() throws Exception {
		IDriverSettings settings = DriverSettings.getInstance();
		List<AvailableDevice> devices = settings.scanForDevices();
		assertEquals(1, devices.size());
		return devices.get(0);
	}

	@Test
	public void scanFindsTheDeviceAndConnects() throws Exception {
		AvailableDevice device = scan();
		assertEquals(NAME, device.getDeviceName());
		assertEquals(4711, device.getSerialNumber());
		assertEquals(1250100, device.getDeviceNumber());
		IDriverSettings settings = DriverSettings.getInstance();
		// The key is "netX-test4711", the name followed by the serial; the default device read
		// back must equal the one just scanned.
		settings.setUseAsDefault(NAME + "4711");
		assertEquals(device, settings.getDefaultAvailableDevice());

		IDeviceCommunicator communicator = DriverManager.getDriver().getCommunicator(device);
		try {
			assertEquals("NIC52-IOT-BF", communicator.getFirmwareName());
			// Firmware info is the version from the properties with a "V" in front.
			assertEquals("V2.1.0.7", communicator.getFirmwareInfo());
		} finally {
			communicator.close();
		}
	}

	@Test
	public void downloadListHashProtocolAndDelete() throws Exception {
		// A byte pattern of i * 7 cut to 8 bits gives varied content for the hash check, e.g. byte
		// 37 is 259, stored as 3.
		byte[] firmware = new byte[4000];
		for (int i = 0; i < firmware.length; i++) {
			firmware[i] = (byte) (i * 7);
		}
		firmware[198] = 0x0A; // the protocol code EtherNet/IP, little-endian at 198/199
		firmware[199] = 0;
		File file = File.createTempFile("firmware", ".nxf");
		Files.write(file.toPath(), firmware);

		IDeviceCommunicator communicator = DriverManager.getDriver().getCommunicator(scan(), true);
		try {
			communicator.downloadToDevice(file, "\\PORT_0\\APP.NXF", null);
			Map<String, Short> files = communicator.getFilesAndFoldres("\\PORT_0\\");
			// After the download the volume lists only APP.NXF.
			assertEquals(Map.of("APP.NXF", (short) 2), files);
			assertArrayEquals(MD5HashGenerator.getHashFor(firmware), communicator.getHashForFileOnDevice("\\PORT_0\\APP.NXF"));
			// The firmware name comes from the file name without its extension: APP.NXF gives APP.
			assertEquals("APP", communicator.getFirmwareName());
			// The protocol is read from the two bytes set at 198/199 above.
			assertEquals(FieldbusProtocol.ETHERNET_IP, communicator.getProtocol());

			communicator.deleteFromDevice("\\PORT_0\\APP.NXF", null);
			assertTrue(communicator.getFilesAndFoldres("\\PORT_0\\").isEmpty());
			// Deleting the same file twice must fail, as must listing a volume that does not
			// exist.
			assertThrows(CommunicatorException.class, () -> communicator.deleteFromDevice("\\PORT_0\\APP.NXF", null));
			assertThrows(CommunicatorException.class, () -> communicator.getFilesAndFoldres("\\NO_VOLUME\\"));
		} finally {
			communicator.close();
		}
	}

	@Test
	public void objectElementWrittenIsReadBack() throws Exception {
		IDeviceCommunicator communicator = DriverManager.getDriver().getCommunicator(scan());
		try {
			byte[] value = { 1, 2, 3, 4, 5, 6 };
			// The value written under these three arguments must read back unchanged for its full
			// length, while a read with the last argument 3, where nothing was written, must
			// throw.
			communicator.writeObject(0, 0x1234, 2, value);
			assertArrayEquals(value, communicator.readObject(0, 0x1234, 2, value.length));
			assertThrows(CommunicatorException.class, () -> communicator.readObject(0, 0x1234, 3, value.length));
		} finally {
			communicator.close();
		}
	}

	@Test
	public void factoryRestoreEmptiesTheSystemVolumes() throws Exception {
		File file = File.createTempFile("config", ".nxd");
		Files.writeString(file.toPath(), "configuration");
		IDeviceCommunicator communicator = DriverManager.getDriver().getCommunicator(scan(), true);
		try {
			// Writing a file first makes the volume non-empty, so the empty listing after the
			// restore shows that the restore removed it.
			communicator.downloadToDevice(file, "\\PORT_1\\CONFIG.NXD", null);
			assertFalse(communicator.getFilesAndFoldres("\\PORT_1\\").isEmpty());
			communicator.restoreSysVol();
			assertTrue(communicator.getFilesAndFoldres("\\PORT_1\\").isEmpty());
		} finally {
			communicator.close();
		}
	}
}
