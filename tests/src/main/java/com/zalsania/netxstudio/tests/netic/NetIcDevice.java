package com.zalsania.netxstudio.tests.netic;

import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.netxstudio.tests.netproxyui.NetProxyUiFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.navigator.CommonNavigator;

/** The stand-in netX device of the netIC device jobs, and the way the user starts those jobs. */
final class NetIcDevice {

	static final String NAME = "netX-nic";

	private NetIcDevice() {
	}

	/** A new state folder of the stand-in, named NAME, that it uses from now on. */
	static File make() throws Exception {
		File home = Files.createTempDirectory("netx-nic").toFile();
		writeProperties(home, NAME);
		System.setProperty("netxstudio.device.home", home.getPath());
		return home;
	}

	static void writeProperties(File home, String name) throws Exception {
		Files.writeString(new File(home, "device.properties").toPath(), "name=" + name + "\ndeviceNumber=7833000\n"
				+ "serialNumber=20001\nhwOptions=0x0080,0,0,0\nfirmwareVersion=1.2.0.0\nbaseFirmwareName=NIC52-IOT-BF\n");
	}

	/** The bytes of an EtherNet/IP firmware file: the protocol code at 198/199. */
	static byte[] firmware() {
		byte[] firmware = new byte[1024];
		firmware[198] = 0x0A;
		return firmware;
	}

	/** Selects the node in the Project Explorer, as its context menu does, and runs the netIC command. */
	static void run(String command, Object node) throws Exception {
		CommonNavigator explorer = (CommonNavigator) NetProxyUiFixture.page().showView(IPageLayout.ID_PROJECT_EXPLORER);
		NetProxyUiFixture.page().activate(explorer);
		explorer.getCommonViewer().setSelection(node == null ? StructuredSelection.EMPTY : new StructuredSelection(node), true);
		TestUtil.processEvents();
		PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("com.zalsania.netic.solutiontemplate.commands." + command, null);
		TestUtil.waitForJobs(20000);
	}

	static void waitFor(BooleanSupplier condition) {
		TestUtil.waitFor(condition, 60000);
	}

	/** The controls of the type under root, depth first. */
	static <T> List<T> all(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) found.addAll(all(child, type));
		}
		return found;
	}

	/** Puts a file into the device's state folder, e.g. "PORT_0/APP.NXF". */
	static void put(File home, String path, byte[] content) throws Exception {
		File file = new File(home, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	/** The names in a volume folder of the stand-in. */
	static List<String> names(File home, String volume) {
		String[] names = new File(home, volume).list();
		return names == null ? List.of() : List.of(names);
	}
}
