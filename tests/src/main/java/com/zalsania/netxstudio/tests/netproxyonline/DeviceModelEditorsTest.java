package com.zalsania.netxstudio.tests.netproxyonline;

import static com.zalsania.netxstudio.tests.netproxyui.NetProxyUiFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarms;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModule;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;
import com.zalsania.netproxy.shared.tlvparser.TLVParser;
import com.zalsania.netproxy.shared.tlvparser.npx.RawData;
import com.zalsania.netproxy.shared.tlvparser.npx.TLV_NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA;
import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandEntry;
import com.zalsania.netproxy.shared.tlvparser.types.TLVEntry;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.dialogs.TitleSelectionDialog;
import com.zalsania.netproxy.ui.dialogs.addInstances.AddInstancesDialog;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.ExplicitMessageEditor;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.AcyclicDataExchangeEditor;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTComponentInfo.MQTTComponentInfoEditor;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.MQTTConnectionEditor;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.OPCUAActionsEditor;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAEditor;
import com.zalsania.netproxy.ui.editors.WebAndOPCUAEditor.WebAndOPCUAEditor;
import com.zalsania.netproxy.ui.editors.ethernetIP.EthernetIPConnectionEditor;
import com.zalsania.netproxy.ui.editors.profinet.ProfinetModuleEditor;
import com.zalsania.netproxy.ui.editors.profinet.alarms.ProfinetAlarmsEditor;
import com.zalsania.netproxy.ui.editors.profinet.configuration.ProfinetNetworkConfigurationEditor;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTConnectionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUAActionsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUATreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.WebServerTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPConnectionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPExplicitMessagingTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetAcyclicDataExchangeTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetAlarmsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetModuleTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetNetworkConfigurationTreeElement;
import com.zalsania.netxstudio.tests.DialogWatcher;
import com.zalsania.netxstudio.tests.netproxycore.NetProxyModelFixture;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.ui.editors.ethernetIP.configuration.EtherNetIPNetworkConfigurationEditor;
import com.zalsania.netproxy.ui.editors.ethernetIP.configuration.IPv4AddressControl;
import com.zalsania.netproxy.ui.navigator.projectExplorer.ProjectExplorerOpenAction;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.netxstudio.tests.netproxyui.NetProxyUiFixture;
import com.zalsania.netxstudio.tests.solutionmanager.SolutionTest;
import com.zalsania.netic.solutiontemplate.NetIcSolutionNature;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProjectManager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A device-model editor opened from its Project Explorer node
 * changes its model, and the build carries the value into the product's output. Model types
 * appear only in local variables: the runner reads this class before the program has started.
 */
public class DeviceModelEditorsTest {

	private IProject workspaceProject;

	@BeforeEach
	public void newProject() throws Exception {
		// the device models are offered in the fieldbus protocols of the solution last open (a netX 51
		// solution offers none): the user has a netIC solution open before, and closes it
		File dir = Files.createTempDirectory("dmsol").toFile();
		ISolutionProjectManager solutions = SolutionManagerPlugin.getDefault().getProjectManager();
		solutions.loadSolution(SolutionTest.writeSolution(dir, "DmSol", "DmChild", NetIcSolutionNature.NATURE_ID));
		TestUtil.waitForJobs(20000);
		solutions.deleteCurrentProject();
		SolutionTest.deleteTree(dir);
		workspaceProject = NetProxyUiFixture.createProject();
	}

	@AfterEach
	public void removeProject() throws Exception {
		NetProxyUiFixture.deleteProject(workspaceProject);
	}

	/** The EtherNet/IP IP address typed in the network configuration editor reaches config.nxd. */
	@Test
	public void etherNetIPAddressReachesTheConfiguration() throws Exception {
		OnlineJobsTest.productWithAnInstance();
		IEtherNetIPNetworkConfiguration configuration = (IEtherNetIPNetworkConfiguration) project().getDeviceModelManager()
				.getDeviceModels()[0].getNetworkConfiguration();
		new ProjectExplorerOpenAction().openEditor(node(configuration));
		IEditorPart editor = page().getActiveEditor();
		assertTrue(editor instanceof EtherNetIPNetworkConfigurationEditor, String.valueOf(editor));

		List<Control> controls = new ArrayList<>();
		all(editor.getSite().getShell(), controls);
		// a static address: the build writes the address only with DHCP and BOOTP off
		for (Control control : controls) {
			if (control instanceof Button && List.of("DHCP", "BOOTP").contains(((Button) control).getText())
					&& ((Button) control).getSelection()) {
				select((Button) control, false);
			}
		}
		if (!configuration.isIpAddressEnabled()) {
			Button enable = (Button) controls.stream().filter(c -> c instanceof Button && "Enable".equals(((Button) c).getText())).findFirst().get();
			select(enable, true);
		}
		IPv4AddressControl address = (IPv4AddressControl) controls.stream().filter(c -> c instanceof IPv4AddressControl).findFirst().get();
		String[] tetrades = { "192", "168", "7", "77" };
		int i = 0;
		for (Control child : address.getChildren()) {
			if (child instanceof Text && i < tetrades.length) {
				// as when the user types the tetrade and leaves it: the binding copies it on focus out
				setText((Text) child, tetrades[i++]);
				child.notifyListeners(SWT.FocusOut, new org.eclipse.swt.widgets.Event());
			}
		}
		TestUtil.processEvents();
		assertEquals("192.168.7.77", configuration.getIpAddress().toString());

		settle();
		workspaceProject.build(IncrementalProjectBuilder.FULL_BUILD, null);
		TestUtil.waitForJobs(20000);
		IProduct product = project().getProductManager().getProducts()[0];
		IFile nxd = workspaceProject.getFolder("Product Build")
				.getFile("Products/" + product.getID().replace("/", "_") + "/netPROXY/config.nxd");
		byte[] bytes;
		try (InputStream in = nxd.getContents()) {
			bytes = in.readAllBytes();
		}
		assertTrue(contains(bytes, new byte[] { (byte) 192, (byte) 168, 7, 77 }) || contains(bytes, new byte[] { 77, 7, (byte) 168, (byte) 192 }),
				"config.nxd holds 192.168.7.77");

		// gateway 0.0.0.0 is no gateway: no error on the gateway or on the address
		configuration.setGatewayEnabled(true);
		configuration.setGateway(IPv4Address.create(0, 0, 0, 0));
		assertFalse(configuration.getGatewayError().hasError(), String.valueOf(configuration.getGatewayError().getError()));
		assertFalse(configuration.getIpAddressError().hasError(), String.valueOf(configuration.getIpAddressError().getError()));

		// a wrong netmask, then the static address switched off: the netmask error goes with it
		configuration.setNetmask(IPv4Address.create(255, 0, 255, 0));
		assertTrue(configuration.getNetmaskError().hasError());
		configuration.setIpAddressEnabled(false);
		assertFalse(configuration.getNetmaskError().hasError());
	}

	/** Opening the network configuration editor of a device with DHCP on keeps its stored address. */
	@Test
	public void etherNetIPEditorOpenedWithDhcpKeepsTheAddress() throws Exception {
		OnlineJobsTest.productWithAnInstance();
		IEtherNetIPNetworkConfiguration configuration = (IEtherNetIPNetworkConfiguration) project().getDeviceModelManager()
				.getDeviceModels()[0].getNetworkConfiguration();
		configuration.setDhcpEnabled(true);
		configuration.setIpAddress(IPv4Address.create(192, 168, 7, 77));
		new ProjectExplorerOpenAction().openEditor(node(configuration));
		TestUtil.processEvents();
		assertTrue(page().getActiveEditor() instanceof EtherNetIPNetworkConfigurationEditor, String.valueOf(page().getActiveEditor()));
		assertEquals("192.168.7.77", configuration.getIpAddress().toString());
	}

	/** "Listen only" cleared in the EtherNet/IP connection editor takes the listen-only connection out of the EDS. */
	@Test
	public void etherNetIPConnectionListenOnlyClearedLeavesTheEds() throws Exception {
		NetProxyModelFixture.fillModel(project());
		IEtherNetIPConnection connection = ((EtherNetIPConnectionTreeElement) node(EtherNetIPConnectionTreeElement.class)).getConnection();
		assertTrue(connection.getSettings().getListenOnly());
		List<Control> controls = open(node(EtherNetIPConnectionTreeElement.class), EthernetIPConnectionEditor.class);
		select(button(controls, "Listen only"), false);
		assertFalse(connection.getSettings().getListenOnly());

		String p = productId(0).replace("/", "_");
		String eds = new String(bytes(build(p).getFile("Device Description/" + p + ".EDS")), StandardCharsets.UTF_8);
		assertTrue(eds.contains(connection.getName() + " - Exclusive Owner"), eds);
		assertFalse(eds.contains(connection.getName() + " - Listen Only"), eds);
	}

	/** An element added to the explicit-message mapping through the add dialog is written to config.nxd. */
	@Test
	public void explicitMessageMappingReachesTheConfiguration() throws Exception {
		NetProxyModelFixture.fillModel(project());
		IEtherNetIPExplicitMessaging messaging = ((EtherNetIPExplicitMessagingTreeElement) node(EtherNetIPExplicitMessagingTreeElement.class))
				.getExplicitMessaging();
		assertEquals(0, messaging.getMappings().length);
		List<Control> controls = open(node(EtherNetIPExplicitMessagingTreeElement.class), ExplicitMessageEditor.class);
		DialogWatcher.expect(AddInstancesDialog.class, dialog -> {
			checkFirst(dialog.getShell());
			press(dialog, IDialogConstants.OK_ID);
		});
		select(button(controls, "Add"), true);
		assertEquals(1, messaging.getMappings().length);

		// the explicit member object (0x2000A007) describes each mapping
		assertTrue(written(build(productId(0)), 0x2000A007L, new byte[0]), "config.nxd maps the explicit message");
	}

	/** Undoing the removal of the 4th and 18th of twenty explicit-message mappings puts them back in place. */
	@Test
	public void removedExplicitMessageMappingsComeBackInPlace() throws Exception {
		NetProxyModelFixture.fillModel(project());
		IEtherNetIPExplicitMessaging messaging = ((EtherNetIPExplicitMessagingTreeElement) node(EtherNetIPExplicitMessagingTreeElement.class))
				.getExplicitMessaging();
		List<IEtherNetIPExplicitMessageMapping> mappings = new ArrayList<>();
		List<String> attributes = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			EtherNetIPExplicitMessageMapping mapping = new EtherNetIPExplicitMessageMapping();
			mapping.setAttribute("a" + i);
			mappings.add(mapping);
			attributes.add("a" + i);
		}
		messaging.setMappings(mappings.toArray(new IEtherNetIPExplicitMessageMapping[0]));
		mappings.remove(17);
		mappings.remove(3);
		messaging.setMappings(mappings.toArray(new IEtherNetIPExplicitMessageMapping[0]));

		OperationHistoryFactory.getOperationHistory().undo(UndoRedoUtils.getUndoContext(), null, null);
		List<String> restored = new ArrayList<>();
		for (IEtherNetIPExplicitMessageMapping mapping : messaging.getMappings()) restored.add(mapping.getAttribute());
		assertEquals(attributes, restored);
	}

	/** 100 Mbit/s ticked in the PROFINET network configuration editor leaves config.nxd one MAU type. */
	@Test
	public void profinet100MbitReachesTheConfiguration() throws Exception {
		IProduct product = NetProxyModelFixture.addProfinetProduct(project(), NetProxyModelFixture.fillModel(project()));
		IProfinetNetworkConfiguration configuration = (IProfinetNetworkConfiguration) product.getDeviceModel().getNetworkConfiguration();
		assertFalse(configuration.is100MbitEnabled());
		List<Control> controls = open(node(ProfinetNetworkConfigurationTreeElement.class), ProfinetNetworkConfigurationEditor.class);
		select((Button) after(controls, "100 Mbit/s"), true);
		assertTrue(configuration.is100MbitEnabled());
		assertFalse(configuration.isAutonegEnabled());

		// Ethernet configuration (0x20024000), the 16 MAU type bytes: 100 Mbit/s half duplex alone
		byte[] mauTypes = new byte[16];
		mauTypes[1] = 1;
		assertTrue(written(build(product.getID()), 0x20024000L, mauTypes), "config.nxd offers 100 Mbit/s half duplex alone");
	}

	/** The PROFINET module editor lists the module's input and output data. */
	@Test
	public void profinetModuleEditorShowsTheModuleData() throws Exception {
		NetProxyModelFixture.addProfinetProduct(project(), NetProxyModelFixture.fillModel(project()));
		IProfinetModule module = ((ProfinetModuleTreeElement) node(ProfinetModuleTreeElement.class)).getModule();
		List<Control> controls = open(node(ProfinetModuleTreeElement.class), ProfinetModuleEditor.class);
		List<Table> tables = new ArrayList<>();
		controls.stream().filter(c -> c instanceof Table).forEach(c -> tables.add((Table) c));
		assertEquals(module.getConfiguration().getInputElements().length, tables.get(0).getItemCount());
		assertEquals(module.getConfiguration().getOutputElements().length, tables.get(1).getItemCount());
		assertTrue(tables.get(0).getItemCount() + tables.get(1).getItemCount() > 0, "the module has I/O data");
	}

	/** A record index mapped in the acyclic data exchange editor is written to config.nxd. */
	@Test
	public void profinetAcyclicMappingReachesTheConfiguration() throws Exception {
		IProduct product = NetProxyModelFixture.addProfinetProduct(project(), NetProxyModelFixture.fillModel(project()));
		IProfinetAcyclicMessaging messaging = ((ProfinetAcyclicDataExchangeTreeElement) node(ProfinetAcyclicDataExchangeTreeElement.class))
				.getProfinetAcyclicMessaging();
		List<Control> controls = open(node(ProfinetAcyclicDataExchangeTreeElement.class), AcyclicDataExchangeEditor.class);
		DialogWatcher.expect(AddInstancesDialog.class, dialog -> {
			setText(texts(dialog).get(0), "42");
			checkFirst(dialog.getShell());
			press(dialog, IDialogConstants.OK_ID);
		});
		select(button(controls, "Add"), true);
		assertEquals(1, messaging.getMappings().length);
		assertEquals("42", messaging.getMappings()[0].getIndex());

		// PROFINET V4 record data mapping (0x20015104), its index a 16-bit little-endian number
		assertTrue(written(build(product.getID()), 0x20015104L, new byte[] { 42, 0 }), "config.nxd maps record index 42");
	}

	/** An alarm added in the PROFINET alarms editor becomes a diagnosis object of config.nxd. */
	@Test
	public void profinetAlarmReachesTheConfiguration() throws Exception {
		IProduct product = NetProxyModelFixture.addProfinetProduct(project(), NetProxyModelFixture.fillModel(project()));
		IProfinetAlarms alarms = ((ProfinetAlarmsTreeElement) node(ProfinetAlarmsTreeElement.class)).getAlarms();
		assertEquals(0, alarms.getDiagElements().length);
		List<Control> controls = open(node(ProfinetAlarmsTreeElement.class), ProfinetAlarmsEditor.class);
		select(button(controls, "Add"), true);
		assertEquals(1, alarms.getDiagElements().length);

		// generic diagnosis (0x10006000)
		assertTrue(written(build(product.getID()), 0x10006000L, new byte[0]), "config.nxd holds the alarm's diagnosis");
	}

	/** A label chosen in the Web server editor is saved, and the auto-build brings its object into websrv.jsn. */
	@Test
	public void webServerLabelBringsItsObjectIntoTheWebServerFile() throws Exception {
		NetProxyModelFixture.addObjectInstance(project(), NetProxyModelFixture.fillModel(project()), 0x40001001L, "PANEL_T", "panel",
				ElementAttributes.NetworkToApplication);
		IDeviceModel deviceModel = project().getDeviceModelManager().getDeviceModels()[0];
		List<Control> controls = open(node(WebServerTreeElement.class), WebAndOPCUAEditor.class);
		DialogWatcher.expect(TitleSelectionDialog.class, dialog -> {
			press(dialog, IDialogConstants.SELECT_ALL_ID);
			press(dialog, IDialogConstants.OK_ID);
		});
		select(button(controls, "Edit labels"), true);
		assertTrue(Arrays.asList(deviceModel.getWebServerConfig().getLabels()).contains("panel"));

		// the device model was added in this session, with its web server: no other change, no build call
		settle();
		String saved = new String(bytes((IFile) workspaceProject.getFolder("DeviceModels").members()[0]), StandardCharsets.UTF_8);
		assertTrue(saved.matches("(?s).*<WebServerLabels>[^<]*panel.*"), saved);
		String web = new String(bytes(workspaceProject.getFile("Product Build/Products/" + productId(0).replace("/", "_") + "/netPROXY/websrv.jsn")),
				StandardCharsets.UTF_8);
		assertTrue(web.replaceAll("\\s", "").contains("\"objectId\":" + 0x40001001L), web);
	}

	/** The server port typed in the OPC UA editor is written to config.nxd. */
	@Test
	public void opcUaServerPortReachesTheConfiguration() throws Exception {
		NetProxyModelFixture.fillModel(project());
		IDeviceModel deviceModel = project().getDeviceModelManager().getDeviceModels()[0];
		deviceModel.addOPCUA();
		List<Control> controls = open(node(OPCUATreeElement.class), OPCUAEditor.class);
		// a leading zero is read as a decimal number
		setText((Text) after(controls, "Server port"), "05000");
		assertEquals(5000L, deviceModel.getOPCUAConfig().getServerPort());
		setText((Text) after(controls, "Server port"), "48123");
		assertEquals(48123L, deviceModel.getOPCUAConfig().getServerPort());

		// OPC UA component configuration (0x2002B000), its server port a 32-bit little-endian number
		assertTrue(written(build(productId(0)), 0x2002B000L, new byte[] { (byte) 0xFB, (byte) 0xBB }), "config.nxd holds port 48123");
	}

	/** "write" chosen for an instance in the OPC UA actions editor is written to config.nxd. */
	@Test
	public void opcUaWriteActionReachesTheConfiguration() throws Exception {
		// write access is for objects without cyclic elements
		NetProxyModelFixture.addObjectInstance(project(), NetProxyModelFixture.fillModel(project()), 0x40001002L, "SETTINGS_T", "OPC UA",
				ElementAttributes.None);
		IDeviceModel deviceModel = project().getDeviceModelManager().getDeviceModels()[0];
		deviceModel.addOPCUA();
		List<Control> controls = open(node(OPCUAActionsTreeElement.class), OPCUAActionsEditor.class);
		Tree tree = (Tree) controls.stream().filter(c -> c instanceof Tree).findFirst().get();
		// the user opens the object's row to reach its instance
		((AbstractTreeViewer) ((ViewerColumn) tree.getColumn(2).getData("org.eclipse.jface.columnViewer")).getViewer()).expandAll();
		TestUtil.processEvents();
		editCell(tree.getItem(0).getItem(0), 2, "write");
		assertTrue(deviceModel.getOPCUAConfig().getElements()[0].isWrite());

		// OPC UA action configuration (0x2002B002): the object reference (its element -1), then the flags, 1 for write
		assertTrue(written(build(productId(0)), 0x2002B002L, new byte[] { (byte) 0xFF, (byte) 0xFF, 1, 0, 0, 0 }), "config.nxd gives write access");
	}

	/** The vendor name typed in the MQTT component info editor is written to config.nxd. */
	@Test
	public void mqttComponentVendorReachesTheConfiguration() throws Exception {
		NetProxyModelFixture.fillModel(project());
		IDeviceModel deviceModel = project().getDeviceModelManager().getDeviceModels()[0];
		deviceModel.addMQTT();
		List<Control> controls = open(node(MQTTTreeElement.class), MQTTComponentInfoEditor.class);
		Button useVendor = button(controls, "Use vendor information");
		if (useVendor.getSelection()) select(useVendor, false);
		setText((Text) after(controls, "Vendor name"), "Broker Vendor");
		assertEquals("Broker Vendor", deviceModel.getMqttManager().getComponentInfo().getVendorName());

		// MQTT component info (0x2002A001)
		assertTrue(written(build(productId(0)), 0x2002A001L, "Broker Vendor".getBytes(StandardCharsets.US_ASCII)), "config.nxd names the vendor");
	}

	/** The client ID typed in the MQTT connection editor, and an element's topic with digits, are written to config.nxd. */
	@Test
	public void mqttClientIdReachesTheConfiguration() throws Exception {
		NetProxyModelFixture.addObjectInstance(project(), NetProxyModelFixture.fillModel(project()), 0x40001002L, "STATUS_T", "MQTT",
				ElementAttributes.None);
		IDeviceModel deviceModel = project().getDeviceModelManager().getDeviceModels()[0];
		deviceModel.addMQTT();
		List<Control> controls = open(node(MQTTConnectionTreeElement.class), MQTTConnectionEditor.class);
		setText((Text) after(controls, "Client ID"), "gateway-7");
		assertEquals("gateway-7", deviceModel.getMqttManager().getConnections()[0].getSettings().getClientID());
		IMQTTConfiguration publish = deviceModel.getMqttManager().getConnections()[0].getConfigs()[0];
		publish.setTopic("plant/line1");
		assertTrue(publish.getTopicError().isOk(), "a topic may hold digits");

		// MQTT connection configuration (0x2002A002), MQTT action configuration (0x2002A003)
		IFolder output = build(productId(0));
		assertTrue(written(output, 0x2002A002L, "gateway-7".getBytes(StandardCharsets.US_ASCII)), "config.nxd holds the client ID");
		assertTrue(written(output, 0x2002A003L, "plant/line1".getBytes(StandardCharsets.US_ASCII)), "config.nxd holds the topic");
	}

	/** Opens the node's editor as a double-click in the Project Explorer does; returns the widgets it made. */
	private static List<Control> open(Object node, Class<?> editorType) throws Exception {
		assertNotNull(node, "the Project Explorer shows the node");
		List<Control> before = new ArrayList<>();
		all(page().getWorkbenchWindow().getShell(), before);
		new ProjectExplorerOpenAction().openEditor((IProjectTreeElement) node);
		TestUtil.processEvents();
		IEditorPart editor = page().getActiveEditor();
		assertTrue(editorType.isInstance(editor), String.valueOf(editor));
		List<Control> controls = new ArrayList<>();
		all(editor.getSite().getShell(), controls);
		controls.removeAll(before);
		return controls;
	}

	private static String productId(int index) {
		return project().getProductManager().getProducts()[index].getID();
	}

	/** Builds the project once the model is saved; returns the product's output folder. */
	private IFolder build(String productId) throws Exception {
		settle();
		workspaceProject.build(IncrementalProjectBuilder.FULL_BUILD, null);
		TestUtil.waitForJobs(20000);
		return workspaceProject.getFolder("Product Build/Products/" + productId.replace("/", "_"));
	}

	private static byte[] bytes(IFile file) throws Exception {
		try (InputStream in = file.getContents()) {
			return in.readAllBytes();
		}
	}

	/** Whether config.nxd writes an instance of the object with data holding the part. */
	private static boolean written(IFolder output, long objectId, byte[] part) {
		TLVParser parser = new TLVParser();
		parser.parse(output.getFile("netPROXY/config.nxd").getLocation().toOSString());
		for (TLVEntry entry : parser.getEntries()) {
			if (entry instanceof TLVCommandEntry
					&& ((TLVCommandEntry) entry).getTlvCommandData() instanceof TLV_NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA) {
				TLV_NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA write = (TLV_NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA) ((TLVCommandEntry) entry).getTlvCommandData();
				if (write.getObjectID() == objectId && write.getData() instanceof RawData && contains(((RawData) write.getData()).getData(), part)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Button button(List<Control> controls, String text) {
		return (Button) controls.stream().filter(c -> c instanceof Button && text.equals(((Button) c).getText())).findFirst().get();
	}

	/** The widget that follows the label in its row. */
	private static Control after(List<Control> controls, String label) {
		for (Control control : controls) {
			if (control instanceof Label && label.equals(((Label) control).getText())) {
				List<Control> siblings = Arrays.asList(control.getParent().getChildren());
				return siblings.get(siblings.indexOf(control) + 1);
			}
		}
		throw new AssertionError("no label " + label);
	}

	/** Ticks the first row of the dialog's check-box tree, as a click on its box does. */
	private static void checkFirst(Shell shell) {
		List<Control> controls = new ArrayList<>();
		all(shell, controls);
		Tree tree = (Tree) controls.stream().filter(c -> c instanceof Tree).findFirst().get();
		TreeItem item = tree.getItem(0);
		item.setChecked(true);
		Event event = new Event();
		event.item = item;
		event.detail = SWT.CHECK;
		tree.notifyListeners(SWT.Selection, event);
		TestUtil.processEvents();
	}

	/** Double-clicks the cell, as the user does to edit it, picks the value in its drop-down and confirms it with Enter. */
	private static void editCell(TreeItem item, int column, String value) {
		Rectangle bounds = item.getBounds(column);
		Event click = new Event();
		click.x = bounds.x + bounds.width / 2;
		click.y = bounds.y + bounds.height / 2;
		click.button = 1;
		click.count = 2;
		item.getParent().notifyListeners(SWT.MouseDoubleClick, click);
		TestUtil.processEvents();
		for (Control editor : item.getParent().getChildren()) {
			if (editor instanceof CCombo && editor.isVisible()) {
				CCombo combo = (CCombo) editor;
				combo.select(Arrays.asList(combo.getItems()).indexOf(value));
				combo.notifyListeners(SWT.Selection, new Event());
				combo.notifyListeners(SWT.DefaultSelection, new Event());
			}
		}
		TestUtil.processEvents();
	}

	private static boolean contains(byte[] bytes, byte[] part) {
		outer: for (int i = 0; i + part.length <= bytes.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (bytes[i + j] != part[j]) continue outer;
			}
			return true;
		}
		return false;
	}

	private static void all(Control control, List<Control> found) {
		found.add(control);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) all(child, found);
		}
	}
}
