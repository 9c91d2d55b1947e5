/*
 * Checks that the connected-devices control lists a device described by a device.properties file
 * in a temporary folder, and lists nothing once USB communication is turned off. Each test writes
 * the file and points the system property netxstudio.device.home at its folder. It then builds the
 * control in a fresh shell, forces a scan, lets events and jobs run, and reads the first table
 * under the control. The shell is disposed in a finally block, and the second test turns USB
 * communication back on there, so later tests find the shared DriverSettings as before.
 */
package com.zalsania.netxstudio.tests.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netproxy.shared.devicecom.DriverSettings;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.ConnectedDevicesControl;
import com.zalsania.netxstudio.tests.TestUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/**
 * The device manager's composite, opened as the dialogs open it, lists the netX device
 * that its scan finds (the device stand-in behind JNetXTransport), under the bundle's texts.
 */
public class DeviceManagerControlTest {

	/**
	 * Depth-first search in child order that returns the first Table it meets, or null when the
	 * tree holds none.
	 */
	private static Table findTable(Control control) {
		if (control instanceof Table) {
			return (Table) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Table table = findTable(child);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}

	@Test
	public void scanListsTheConnectedDevice() throws Exception {
		File home = Files.createTempDirectory("netx-device").toFile();
		Files.writeString(new File(home, "device.properties").toPath(), "name=netX-manager\nserialNumber=815\n");
		// The property is set for the whole JVM and is never cleared, so each test overwrites the
		// folder that the previous one left.
		System.setProperty("netxstudio.device.home", home.getPath());
		Shell shell = new Shell(Display.getCurrent());
		try {
			ConnectedDevicesControl control = new ConnectedDevicesControl(shell, DriverSettings.getInstance(), shell, true);
			shell.open();
			assertEquals("Connected Devices", control.getFolder().getItem(0).getText());

			// The table is filled only after the queued display events and the scan's jobs have
			// run, so both waits come before it is read.
			control.forceScan();
			TestUtil.processEvents();
			TestUtil.waitForJobs(20000);

			Table table = findTable(control);
			assertEquals("Default", table.getColumn(0).getText());
			assertEquals(1, table.getItemCount());
			String[] cells = new String[table.getColumnCount()];
			// Copies the text of every column of row 0, so the device name matches whichever
			// column shows it.
			Arrays.setAll(cells, i -> table.getItem(0).getText(i));
			assertTrue(Arrays.asList(cells).contains("netX-manager"), Arrays.toString(cells));
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void aDeviceOfADisabledConnectorIsNotListed() throws Exception {
		File home = Files.createTempDirectory("netx-device").toFile();
		Files.writeString(new File(home, "device.properties").toPath(), "name=COM3\nserialNumber=816\n");
		System.setProperty("netxstudio.device.home", home.getPath());
		// DriverSettings is a shared singleton, so this change would reach other tests if the
		// finally block did not undo it.
		DriverSettings.getInstance().enableUsbCommunication(false);
		Shell shell = new Shell(Display.getCurrent());
		try {
			ConnectedDevicesControl control = new ConnectedDevicesControl(shell, DriverSettings.getInstance(), shell, true);
			shell.open();
			control.forceScan();
			TestUtil.processEvents();
			TestUtil.waitForJobs(20000);

			assertEquals(0, findTable(control).getItemCount());
		} finally {
			shell.dispose();
			DriverSettings.getInstance().enableUsbCommunication(true);
		}
	}
}
