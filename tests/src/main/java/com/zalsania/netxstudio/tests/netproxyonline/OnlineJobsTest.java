/*
 * Drives the workbench's online commands against a device described by a properties file in a
 * temporary folder, then checks the online manager, the active perspective and the dialogs that
 * open. Before each test, projectAndDevice waits for leftover dialogs to close, writes
 * device.properties, points the netxstudio.device.home property at its folder and creates a
 * project. After each test, offline disconnects if needed, clears the default device and deletes
 * the project. productWithAnInstance builds the object, variant, device model and product that
 * three of these tests and the editor tests of this package need. Dialogs are answered by handlers
 * given to DialogWatcher.expect before the command that opens them, and results are polled with
 * waitFor because they appear only after the command returns.
 */
package com.zalsania.netxstudio.tests.netproxyonline;

import static com.zalsania.netxstudio.tests.netproxyui.NetProxyUiFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.online.IOnlineManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DriverManager;
import com.zalsania.netproxy.shared.devicecom.DriverSettings;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.ui.dialogs.NewProductDialog;
import com.zalsania.netproxy.ui.dialogs.SelectDeviceDialog;
import com.zalsania.netproxy.ui.dialogs.addDeviceModel.AddDeviceModelDialog;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;
import com.zalsania.netxstudio.tests.DialogWatcher;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.netxstudio.tests.netproxyui.NetProxyUiFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Going online with the stand-in netX device, reading an instance in
 * an online view, going offline, and a connect whose device is gone. Model types appear only in
 * local variables: the runner reads this class before the program has started.
 */
public class OnlineJobsTest {

	/**
	 * Perspective id that connect switches to: tests wait for it to know a session is online, and
	 * for its absence to know it is offline.
	 */
	private static final String ONLINE_PERSPECTIVE = "com.zalsania.netproxy.ui.NetProxyOnlinePerspective";

	/**
	 * A fresh project for each test, deleted again in offline.
	 */
	private IProject workspaceProject;
	/**
	 * Folder holding device.properties; tests rewrite that file to change or remove the device the
	 * driver reports.
	 */
	private File deviceHome;

	@BeforeEach
	public void projectAndDevice() throws Exception {
		// notices an earlier job left open (the solution templates' load-error lists) are closed by the
		// DialogWatcher first: a dialog the jobs here open would get one as its parent and be closed with it
		waitFor(() -> Arrays.stream(PlatformUI.getWorkbench().getDisplay().getShells())
				.noneMatch(shell -> shell.isVisible() && shell.getData() instanceof Dialog));
		// A new folder for each test, so a file rewritten by an earlier test does not carry over.
		deviceHome = Files.createTempDirectory("netx-online").toFile();
		// The default-device key netX-online815 used below is this name followed by this serial
		// number; a scan lists the device by the name alone, netX-online.
		Files.writeString(new File(deviceHome, "device.properties").toPath(), "name=netX-online\ndeviceNumber=1250100\n"
				+ "serialNumber=815\nhwOptions=0x0080,0,0,0\nfirmwareVersion=2.1.0.7\nbaseFirmwareName=NIC52-IOT-BF\n");
		// Set before any scan, so the driver finds the device described in this folder.
		System.setProperty("netxstudio.device.home", deviceHome.getPath());
		workspaceProject = NetProxyUiFixture.createProject();
	}

	@AfterEach
	public void offline() throws Exception {
		// Disconnects only when a test left a session open, for example after a failed assertion,
		// so the next test does not start online.
		if (onlineManager().isOnline()) run("disconnect");
		// Clears the default device that some tests set, so a later connect does not reuse it.
		DriverSettings.getInstance().setUseAsDefault("");
		NetProxyUiFixture.deleteProject(workspaceProject);
	}

	/**
	 * Looks the online manager up in the Eclipse context of the NetProxyCore bundle on each call
	 * instead of keeping it in a field.
	 */
	private static IOnlineManager onlineManager() {
		return DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class).get(IOnlineManager.class);
	}

	/** A variant with one instance of an object with one WORD element, its device model and one product; returns the object's id. */
	static long productWithAnInstance() throws Exception {
		INetProxyLibrary library = project().getLibrary();
		// The returned id lets the caller address this object on the device, as the connect test
		// does with writeObject.
		IObjectDefinition object = library.createObject(0x40000031L, "PUMP_T", library.getUserCategory());
		// A single 16-bit WORD element, so the instance's data is the two bytes the connect test
		// writes.
		object.createElement("Flow", "flow", "", DataType.TYPE_WORD, 1, ElementAttributes.ApplicationToNetwork);
		IModelVariant variant = project().getAppModel().addModelVariant("Pumps");
		variant.setInstances(new IInstance[] { object.createInstance() });
		// Registered before the command so it answers the dialog that command opens; pressing OK
		// accepts the dialog's defaults.
		DialogWatcher.expect(AddDeviceModelDialog.class, dialog -> press(dialog, IDialogConstants.OK_ID));
		runOn("newDeviceModel", node(CommunicatingModelTreeElement.class));
		DialogWatcher.expect(NewProductDialog.class, dialog -> {
			// The connect test checks this name through getOnlineSessionProduct.
			setText(texts(dialog).get(0), "Pump station");
			press(dialog, IDialogConstants.OK_ID);
		});
		runOn("newProduct", node(ProductsTreeElement.class));
		// Exactly one product, so callers can use getProducts()[0].
		assertEquals(1, project().getProductManager().getProducts().length);
		return object.getId();
	}

	/** Connect to the default device, read the instance in an online view, disconnect. */
	@Test
	public void connectReadsAnInstanceInAnOnlineViewAndDisconnects() throws Exception {
		long objectId = productWithAnInstance();
		IInstance instance = project().getAppModel().getModelVariants()[0].getInstances()[0];
		AvailableDevice device = DriverSettings.getInstance().scanForDevices().get(0);
		IDeviceCommunicator communicator = DriverManager.getDriver().getCommunicator(device);
		try {
			// Puts a known value on the device through the driver before going online, so the
			// online view has something to read back.
			communicator.writeObject(0, objectId, instance.getIndex(), new byte[] { 0x34, 0x12 });
		} finally {
			// Closed in finally so the communicator is released even if the write throws.
			communicator.close();
		}
		// With a default device set, connect uses it directly; the gone-default test shows the
		// search dialog opening when the default cannot be found.
		DriverSettings.getInstance().setUseAsDefault("netX-online815");
		// Kept so the test can check that disconnect brings back the perspective that was active
		// before.
		String offlinePerspective = page().getPerspective().getId();

		run("connect");
		// Also waits for views, because the Online Explorer is looked up right after.
		waitFor(() -> page().getPerspective().getId().equals(ONLINE_PERSPECTIVE) && page().getViewReferences().length > 0);
		assertTrue(onlineManager().isOnline());
		assertEquals("Pump station", onlineManager().getOnlineSessionProduct().getName());
		assertEquals(ONLINE_PERSPECTIVE, page().getPerspective().getId());
		assertTrue(viewShows("com.zalsania.netproxy.ui.navigator.OnlineExplorer", instance), "the Online Explorer shows the instance");

		CommonNavigator explorer = (CommonNavigator) page().findView("com.zalsania.netproxy.ui.navigator.OnlineExplorer");
		// Activating the online view and then the explorer leaves the explorer as the active part,
		// so OpenOnlineView acts on the selection set next.
		page().activate(onlineView());
		page().activate(explorer);
		explorer.getCommonViewer().setSelection(new StructuredSelection(nodeIn(explorer, instance)), true);
		TestUtil.processEvents();
		run("OpenOnlineView");
		// The bytes 0x34, 0x12 read as a little-endian WORD give 0x1234, which is 4660 in decimal;
		// either form is accepted.
		waitFor(() -> cells().contains("4660") || cells().contains("0x1234"));
		assertTrue(cells().contains("4660") || cells().contains("0x1234"), "the online view shows the device's value: " + cells());

		run("disconnect");
		waitFor(() -> !page().getPerspective().getId().equals(ONLINE_PERSPECTIVE));
		assertFalse(onlineManager().isOnline());
		assertEquals(offlinePerspective, page().getPerspective().getId());
	}

	/** The device chosen in the search dialog is gone when connecting; the driver's message is shown and nothing goes online. */
	@Test
	public void connectToADeviceThatIsGoneShowsTheMessage() throws Exception {
		productWithAnInstance();
		List<String> shown = new ArrayList<>();
		DialogWatcher.expect(SelectDeviceDialog.class, dialog -> {
			Table table = first(dialog.getShell(), Table.class);
			waitFor(() -> table.getItemCount() > 0);
			// Selecting the first row and sending a Selection event makes the dialog take that
			// device as the user's choice.
			table.select(0);
			table.notifyListeners(SWT.Selection, null);
			TestUtil.processEvents();
			try {
				// Rewritten after the choice but before OK, so the chosen device is gone by the
				// time connect uses it.
				Files.writeString(new File(deviceHome, "device.properties").toPath(), "name=netX-other\nserialNumber=816\n");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// Registered inside the first handler so it catches the dialog that follows OK; it
			// records the shell title and all label texts, then closes the dialog.
			DialogWatcher.expect(MessageDialog.class, message -> {
				List<org.eclipse.swt.widgets.Label> labels = new ArrayList<>();
				all(message.getShell(), org.eclipse.swt.widgets.Label.class, labels);
				StringBuilder text = new StringBuilder(message.getShell().getText() + ":");
				labels.forEach(label -> text.append(' ').append(label.getText()));
				shown.add(text.toString());
				message.close();
			});
			press(dialog, IDialogConstants.OK_ID);
		});
		run("connect");
		waitFor(() -> !shown.isEmpty());
		assertFalse(onlineManager().isOnline());
		assertEquals(1, shown.size());
		// The shell title Error, then the driver's message about the missing device.
		assertTrue(shown.get(0).startsWith("Error: ") && shown.get(0).contains("No such board"), shown.get(0));
		assertNotEquals(ONLINE_PERSPECTIVE, page().getPerspective().getId());
	}

	/** The online configurations open in the launch dialog of their group; a configuration for the open project goes online. */
	@Test
	public void onlineConfigurationGoesOnlineWithTheOpenProject() throws Exception {
		productWithAnInstance();
		DriverSettings.getInstance().setUseAsDefault("netX-online815");
		List<String> types = new ArrayList<>();
		DialogWatcher.expect(org.eclipse.jface.dialogs.TitleAreaDialog.class, dialog -> {
			// Collects the top-level items of every tree in the launch dialog, then closes it, so
			// the check below sees only the configuration types of this group.
			for (org.eclipse.swt.widgets.Tree tree : allOf(dialog.getShell(), org.eclipse.swt.widgets.Tree.class)) {
				for (org.eclipse.swt.widgets.TreeItem item : tree.getItems()) types.add(item.getText());
			}
			dialog.close();
		});
		run("onlineConfigurations");
		waitFor(() -> !types.isEmpty());
		assertEquals(List.of("netPROXY Online"), types);

		org.eclipse.debug.core.ILaunchConfigurationWorkingCopy configuration = org.eclipse.debug.core.DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.zalsania.netproxy.ui.launch.onlineConfiguration").newInstance(null, "Pumps online");
		// A project name that does not exist must make launch throw and leave the device offline.
		configuration.setAttribute("com.zalsania.netproxy.ui.launch.project", "another");
		assertThrows(org.eclipse.core.runtime.CoreException.class, () -> configuration.launch("run", null));
		assertFalse(onlineManager().isOnline());
		// With the open project's name, the same configuration goes online.
		configuration.setAttribute("com.zalsania.netproxy.ui.launch.project", workspaceProject.getName());
		configuration.launch("run", null);
		waitFor(() -> page().getPerspective().getId().equals(ONLINE_PERSPECTIVE));
		assertTrue(onlineManager().isOnline());
		assertEquals(ONLINE_PERSPECTIVE, page().getPerspective().getId());
	}

	/** The device manager shows its Connected Devices tab, scans, and lists the device it finds (only a scan knows its new name). */
	@Test
	public void deviceManagerScansAndListsTheDevice() throws Exception {
		// No product is made in this test; the device manager opens without one.
		Files.writeString(new File(deviceHome, "device.properties").toPath(), "name=netX-manager\nserialNumber=817\n");
		List<String> rows = new ArrayList<>();
		List<Object> shown = new ArrayList<>();
		DialogWatcher.expect(com.zalsania.netproxy.ui.dialogs.ConnectedDevicesDialog.class, dialog -> {
			Table table = first(dialog.getShell(), Table.class);
			// Waits for a filled table and an enabled Scan button, so the rows read come from a
			// finished scan.
			waitFor(() -> table.getItemCount() > 0 && scanEnabled(dialog));
			for (TableItem item : table.getItems()) {
				for (int column = 0; column < table.getColumnCount(); column++) rows.add(item.getText(column));
			}
			shown.add(first(dialog.getShell(), org.eclipse.swt.custom.CTabFolder.class).getSelection().getText());
			shown.add(scanEnabled(dialog));
			shown.add(((org.eclipse.jface.dialogs.TitleAreaDialog) dialog).getMessage());
			press(dialog, IDialogConstants.OK_ID);
		});
		run("deviceManager");
		waitFor(() -> !rows.isEmpty());
		assertTrue(rows.contains("netX-manager"), rows.toString());
		assertEquals(List.of("Connected Devices", true, "Select a device from the list, or press Scan to search for devices again."), shown);
	}

	/** The default device is gone; the device-search dialog shows its Connected Devices tab and lists the devices a scan finds. */
	@Test
	public void connectWithAGoneDefaultDeviceListsTheDevicesFound() throws Exception {
		// A key with no matching device, so connect opens the device-search dialog instead of
		// connecting.
		DriverSettings.getInstance().setUseAsDefault("netX-gone815");
		List<Object> shown = new ArrayList<>();
		DialogWatcher.expect(SelectDeviceDialog.class, dialog -> {
			Table table = first(dialog.getShell(), Table.class);
			waitFor(() -> table.getItemCount() > 0 && scanEnabled(dialog));
			shown.add(first(dialog.getShell(), org.eclipse.swt.custom.CTabFolder.class).getSelection().getText());
			shown.add(scanEnabled(dialog));
			for (TableItem item : table.getItems()) shown.add(item.getText(0));
			press(dialog, IDialogConstants.CANCEL_ID);
		});
		run("connect");
		waitFor(() -> !shown.isEmpty());
		// The only device listed is the one described by device.properties.
		assertEquals(List.of("Connected Devices", true, "netX-online"), shown);
		assertFalse(onlineManager().isOnline());
	}

	private static org.eclipse.ui.IViewPart onlineView() {
		for (IViewReference reference : page().getViewReferences()) {
			// getView(true) creates the view if its reference has not been instantiated yet.
			if (reference.getId().equals("com.zalsania.netproxy.ui.OnlineView")) return reference.getView(true);
		}
		throw new AssertionError("no online view");
	}

	private static Object nodeIn(CommonNavigator explorer, Object modelObject) {
		// Expands the whole tree first so nested items exist before they are collected; a node
		// matches when its model object equals the given one.
		explorer.getCommonViewer().expandAll();
		List<org.eclipse.swt.widgets.TreeItem> items = new ArrayList<>();
		for (org.eclipse.swt.widgets.TreeItem item : explorer.getCommonViewer().getTree().getItems()) collect(item, items);
		for (org.eclipse.swt.widgets.TreeItem item : items) {
			if (item.getData() instanceof com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement
					&& modelObject.equals(((com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement) item.getData()).getModelObject())) {
				return item.getData();
			}
		}
		throw new AssertionError("no node of " + modelObject);
	}

	private static void collect(org.eclipse.swt.widgets.TreeItem item, List<org.eclipse.swt.widgets.TreeItem> items) {
		// Depth first, parent before children.
		items.add(item);
		for (org.eclipse.swt.widgets.TreeItem child : item.getItems()) collect(child, items);
	}

	/** The texts of the cells of the tables in the program's shells, the online views' among them. */
	private static List<String> cells() {
		List<String> cells = new ArrayList<>();
		List<Table> tables = new ArrayList<>();
		for (org.eclipse.swt.widgets.Shell shell : PlatformUI.getWorkbench().getDisplay().getShells()) all(shell, Table.class, tables);
		for (Table table : tables) {
			for (TableItem item : table.getItems()) {
				// Math.max(1, ...) still reads one cell from tables without columns, where
				// getText(0) gives the item's text.
				for (int column = 0; column < Math.max(1, table.getColumnCount()); column++) cells.add(item.getText(column));
			}
		}
		return cells;
	}

	private static <T> List<T> allOf(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		all(root, type, found);
		return found;
	}

	private static <T> T first(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		all(root, type, found);
		// Fails the test instead of returning null when no widget of the type exists.
		if (found.isEmpty()) throw new AssertionError("no " + type.getSimpleName());
		return found.get(0);
	}

	private static <T> void all(Control control, Class<T> type, List<T> found) {
		// Checks the root itself as well, then its children depth first.
		if (type.isInstance(control)) found.add(type.cast(control));
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) all(child, type, found);
		}
	}

	/** Whether the Scan button of the Connected Devices tab is enabled: a scan of the tab has ended. */
	private static boolean scanEnabled(org.eclipse.jface.window.Window dialog) {
		// Takes the first tab to be Connected Devices and looks only at its Scan button.
		Control tab = first(dialog.getShell(), org.eclipse.swt.custom.CTabFolder.class).getItem(0).getControl();
		return allOf(tab, org.eclipse.swt.widgets.Button.class).stream().anyMatch(button -> "Scan".equals(button.getText()) && button.isEnabled());
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) {
		// Every wait in this class uses the same 15000 ms limit.
		TestUtil.waitFor(condition, 15000);
	}
}
