package com.zalsania.netxstudio.tests.netproxyonline;

import static com.zalsania.netxstudio.tests.netproxyui.NetProxyUiFixture.*;
import static org.junit.jupiter.api.Assertions.*;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs 35-48 of the netPROXY UI: a device-model editor opened from its Project Explorer node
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

	/** Job 35: the EtherNet/IP IP address typed in the network configuration editor reaches config.nxd. */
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
