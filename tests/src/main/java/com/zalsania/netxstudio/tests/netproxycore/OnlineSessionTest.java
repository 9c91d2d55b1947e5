/*
 * Builds the fixture model in a new netPROXY project for each test. It then writes raw bytes for
 * one TEMPERATURE_T instance straight to the first device a driver scan finds. Next it opens an
 * online session through IOnlineManager and monitors that instance until the first update arrives.
 * The check is that the session decodes the written bytes into the element values of a WORD, an
 * INT32 and a 16-character label. Both the monitor and the session are stopped before the
 * assertions, the session in finally.
 */
package com.zalsania.netxstudio.tests.netproxycore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.NetProxyProjectNature;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.online.IObjectMonitor;
import com.zalsania.netproxy.core.online.IOnlineManager;
import com.zalsania.netproxy.core.online.IOnlineSession;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DriverManager;
import com.zalsania.netproxy.shared.devicecom.DriverSettings;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netxstudio.tests.TestUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * An online session against the netX device stand-in. Going online sets SolutionManagerPlugin's
 * exclusive-operation state through 009's source provider.
 */
public class OnlineSessionTest {

	private IProject workspaceProject;
	private INetProxyProjectManager manager;

	@BeforeEach
	public void createProject() throws Exception {
		manager = DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class).get(INetProxyProjectManager.class);
		workspaceProject = ResourcesPlugin.getWorkspace().getRoot().getProject("npx" + System.nanoTime());
		workspaceProject.create(null);
		workspaceProject.open(null);
		NetProxyProjectNature.addNature(workspaceProject);
		TestUtil.waitForJobs(20000);
	}

	@AfterEach
	public void deleteProject() throws Exception {
		workspaceProject.delete(true, true, null);
		TestUtil.waitForJobs(20000);
	}

	/** An online session reads a user object's instance from the device stand-in and reports its values. */
	@Test
	public void onlineSessionMonitorsAnInstanceOnTheDevice() throws Exception {
		// A device home given from outside is kept; only when the property is unset is a temporary
		// folder with a device.properties file made for the scan to find.
		if (System.getProperty("netxstudio.device.home") == null) {
			File home = Files.createTempDirectory("netx-device").toFile();
			Files.writeString(new File(home, "device.properties").toPath(), "name=netX-online\ndeviceNumber=1250100\n"
					+ "serialNumber=4712\nhwOptions=0x0080,0,0,0\nfirmwareVersion=2.1.0.7\nbaseFirmwareName=NIC52-IOT-BF\n");
			System.setProperty("netxstudio.device.home", home.getPath());
		}
		INetProxyProject project = manager.getProject();
		IModelVariant variant = NetProxyModelFixture.fillModel(project);
		IInstance second = variant.getInstances()[1];
		// The first device of the scan is used; get(0) fails if the scan finds none.
		AvailableDevice device = DriverSettings.getInstance().scanForDevices().get(0);
		IDeviceCommunicator communicator = DriverManager.getDriver().getCommunicator(device);
		// 22 bytes hold the three elements back to back: 2 for the WORD value, 4 for the INT32 set
		// point and 16 for the CHAR label, stored low byte first, as 0x34 then 0x12 giving 0x1234
		// shows.
		byte[] data = new byte[22];
		data[0] = 0x34; // value = 0x1234
		data[1] = 0x12;
		// -2 in two's complement is FE FF FF FF, written low byte first.
		data[2] = -2; // setPoint = -2
		data[3] = -1;
		data[4] = -1;
		data[5] = -1;
		// The label starts at offset 6; the rest of its 16 bytes stay zero.
		data[6] = 'o';
		data[7] = 'k';
		try {
			// Writes object 0x40001000 with 1 as the instance number, the index the fixture gave
			// the instance named Second, which is the one monitored below.
			communicator.writeObject(0, 0x40001000L, 1, data);
		} finally {
			// The communicator is closed before the online session starts, even if the write
			// fails.
			communicator.close();
		}

		IOnlineManager online = DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class).get(IOnlineManager.class);
		IOnlineSession session = online.startOnlineSession(device, project);
		AtomicReference<Map<IInstanceElement, ElementValue>> values = new AtomicReference<>();
		try {
			assertTrue(online.isOnline());
			// Only the second instance is monitored, and the callback keeps just the first map it
			// receives.
			IObjectMonitor monitor = session.createMonitor(List.of(second), NetProxyModelFixture.firstUpdateInto(values));
			session.startMonitor(monitor);
			// Polls for up to 10 seconds, processing display events between checks 50 ms apart.
			long end = System.currentTimeMillis() + 10000;
			while (values.get() == null && System.currentTimeMillis() < end) {
				TestUtil.processEvents();
				Thread.sleep(50);
			}
			session.stopMonitor(monitor);
		} finally {
			online.stopOnlineSession();
		}
		// Checked after the session has stopped, so a missing update fails here without leaving
		// the session open.
		assertNotNull(values.get());
		IInstanceElement[] elements = second.getElements();
		// The first entry of each value array is compared; for the label its second character is
		// compared, 'k' from offset 7.
		assertEquals(0x1234, values.get().get(elements[0]).getValue()[0]);
		assertEquals(-2, values.get().get(elements[1]).getValue()[0]);
		assertEquals('k', values.get().get(elements[2]).getValue()[1]);
	}

}
