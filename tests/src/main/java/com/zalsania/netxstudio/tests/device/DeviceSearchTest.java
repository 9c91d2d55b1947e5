/*
 * Builds two Linux network namespaces joined by a veth pair and starts the device program inside
 * one of them, with a properties file as its state. The test then runs the scan and both set calls
 * with the calling thread moved into the other namespace through setns over JNA. After each set
 * call it reads that file back to see what the device stored. The namespaces and the program are
 * created once before the test and removed once after it, and every ip call must exit with 0 or
 * setup fails.
 */
package com.zalsania.netxstudio.tests.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.DcpDevice;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.EthernetDevice;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.EthernetDeviceSetup;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.IEthernetDeviceSetup;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.NetIdentDevice;
import com.zalsania.netxstudio.tests.TestUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The device search of the device manager finds an Ethernet device by netIdent and DCP and
 * sets its IP address and name of station. The device is the stand-in stubs/native/ethernet_device,
 * run in a network namespace made here and joined by a veth pair to a second namespace, which the
 * scanning thread enters, so no packet reaches this machine's own networks.
 */
public class DeviceSearchTest {

	/**
	 * JNA binding to the C library's open, setns and close, needed because the JDK has no call
	 * that moves one thread into another network namespace.
	 */
	private interface LibC extends Library {
		LibC INSTANCE = Native.load("c", LibC.class);

		int open(String path, int flags);

		int setns(int fd, int type);

		int close(int fd);
	}

	/**
	 * Namespace type passed to setns, so the call accepts only a network namespace descriptor.
	 */
	private static final int CLONE_NEWNET = 0x40000000;
	/**
	 * Both names carry the process id, so two test processes running at once on one machine create
	 * distinct namespaces.
	 */
	private static final String HOST = "nxs-host-" + ProcessHandle.current().pid();
	private static final String DEVICE = "nxs-device-" + ProcessHandle.current().pid();
	/**
	 * Written by startDevice and read again by the test after each set call; the program keeps the
	 * device's values in it.
	 */
	private static File state;
	private static Process responder;

	/**
	 * Prefixes "ip" to the arguments, shares the console and waits; e.g. ip("netns", "add", HOST)
	 * runs "ip netns add nxs-host-<pid>", and a nonzero exit fails with that command line as
	 * message.
	 */
	private static void ip(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "ip";
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).inheritIO().start();
		assertEquals(0, process.waitFor(), String.join(" ", command));
	}

	@BeforeAll
	static void startDevice() throws Exception {
		ip("netns", "add", HOST);
		ip("netns", "add", DEVICE);
		// Each end of the veth pair is placed straight into its namespace: nxs0 on the scanning
		// side, nxs1 on the device side.
		ip("link", "add", "nxs0", "netns", HOST, "type", "veth", "peer", "name", "nxs1", "netns", DEVICE);
		ip("-n", HOST, "addr", "add", "10.77.0.1/24", "dev", "nxs0");
		ip("-n", DEVICE, "addr", "add", "10.77.0.2/24", "dev", "nxs1");
		ip("-n", HOST, "link", "set", "nxs0", "up");
		// the search opens every interface of the namespace, its loopback too
		ip("-n", HOST, "link", "set", "lo", "up");
		ip("-n", DEVICE, "link", "set", "nxs1", "up");
		state = File.createTempFile("ethernet-device", ".properties");
		// These values are the ones the test later expects back from the netIdent and DCP answers.
		Files.writeString(state.toPath(), "name=nic-test\ntype=NIC 52\nserial=20001\ndeviceType=0x0000001A\n"
				+ "ip=10.77.0.2\nmask=255.255.255.0\ngateway=0.0.0.0\n");
		// The program sits next to the JNA library folder, e.g. ".../lib" gives
		// ".../bin/ethernet_device"; the property must be set or the parent lookup fails.
		File program = new File(new File(System.getProperty("jna.library.path")).getParentFile(), "bin/ethernet_device");
		// ip netns exec runs the program in the device namespace, with the state file and the
		// interface to serve as arguments.
		responder = new ProcessBuilder("ip", "netns", "exec", DEVICE, program.getPath(), state.getPath(), "nxs1")
				.inheritIO().start();
		// A fixed pause gives the program time to open nxs1 before any scan; nothing checks that
		// it is ready.
		Thread.sleep(300);
		System.setProperty("com.zalsania.netproxy.responseDelayFactor", "1");
	}

	@AfterAll
	static void stopDevice() throws Exception {
		// Waiting for the process to end before deleting its namespace keeps the deletion from
		// racing a running program.
		responder.destroy();
		responder.waitFor();
		ip("netns", "del", DEVICE);
		ip("netns", "del", HOST);
	}

	/** Runs the call with this thread, and the threads it starts, in the host namespace. */
	private static <T> T inHostNamespace(Callable<T> call) throws Exception {
		// The thread's current namespace is kept open so the finally block can return to it; setns
		// acts on one thread, and threads started meanwhile inherit it.
		int own = LibC.INSTANCE.open("/proc/thread-self/ns/net", 0);
		int host = LibC.INSTANCE.open("/run/netns/" + HOST, 0);
		try {
			// If setns fails, the assertion throws, but the finally block still restores and
			// closes both descriptors.
			assertEquals(0, LibC.INSTANCE.setns(host, CLONE_NEWNET));
			return call.call();
		} finally {
			LibC.INSTANCE.setns(own, CLONE_NEWNET);
			LibC.INSTANCE.close(host);
			LibC.INSTANCE.close(own);
		}
	}

	/**
	 * Polls every 20 ms while the status is Scanning, handling queued UI events in between, and
	 * returns whatever was found once scanning ends or 20 s pass.
	 */
	private static EthernetDevice[] scan(IEthernetDeviceSetup setup) throws Exception {
		setup.startNetidentScan();
		long end = System.currentTimeMillis() + 20000;
		while (setup.getScanStatus() == IEthernetDeviceSetup.ScanStatus.Scanning && System.currentTimeMillis() < end) {
			TestUtil.processEvents();
			Thread.sleep(20);
		}
		return setup.getFoundDevices();
	}

	@Test
	public void searchFindsTheDeviceAndSetsItsAddressAndName() throws Exception {
		EthernetDeviceSetup setup = new EthernetDeviceSetup();
		// The same responder shows up as two entries, one NetIdentDevice and one DcpDevice;
		// orElseThrow below fails the test if either is missing.
		EthernetDevice[] found = inHostNamespace(() -> scan(setup));
		NetIdentDevice netIdent = (NetIdentDevice) Arrays.stream(found).filter(d -> d instanceof NetIdentDevice).findFirst().orElseThrow();
		DcpDevice dcp = (DcpDevice) Arrays.stream(found).filter(d -> d instanceof DcpDevice).findFirst().orElseThrow();
		assertEquals("10.77.0.2", netIdent.getIpAddress());
		assertEquals(20001, netIdent.getSerialNumber());
		// Equal MAC addresses tie both entries to the one device.
		assertEquals(netIdent.getMacAddress(), dcp.getMacAddress());
		assertEquals("nic-test", dcp.getDeviceName());
		assertEquals("NIC 52", dcp.getDeviceType());
		assertEquals("10.77.0.2", dcp.getIpAddress());
		assertEquals("255.255.255.0", dcp.getSubnetMask());

		netIdent.setIpAddress("10.77.0.9");
		// The set calls send over nxs0 too, so they also need the host namespace.
		assertTrue(inHostNamespace(() -> setup.setIpAddress(netIdent)));
		// The trailing newline keeps a longer value that starts with the same text from matching.
		assertTrue(Files.readString(state.toPath()).contains("ip=10.77.0.9\n"));
		dcp.setDeviceName("nic-renamed");
		assertTrue(inHostNamespace(() -> setup.setDeviceName(dcp)));
		assertTrue(Files.readString(state.toPath()).contains("name=nic-renamed\n"));
		// a name of 64 characters is longer than the device keeps: it answers with a block error
		dcp.setDeviceName("nic-".repeat(16));
		assertFalse(inHostNamespace(() -> setup.setDeviceName(dcp)));
		assertTrue(Files.readString(state.toPath()).contains("name=nic-renamed\n"));
	}
}
