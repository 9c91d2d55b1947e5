package com.zalsania.netxstudio.tests.netic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netic.solutiontemplate.factoryRestore.FactoryResetDialog;
import com.zalsania.netic.solutiontemplate.factoryRestore.FactoryResetDialogMessages;
import com.zalsania.netic.solutiontemplate.handlers.DownloadHandler;
import com.zalsania.netproxy.shared.utils.FileLocker;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;
import com.zalsania.netxstudio.tests.DialogWatcher;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.netxstudio.tests.netproxyui.NetProxyUiFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The download wizard writes the built example to the stand-in
 * netX device, and the factory restore deletes the device's firmware and restores its system
 * volume; both through their commands, as the user starts them.
 */
public class NetIcDeviceTest {

	private IProject solution;

	@AfterEach
	public void deleteSolution() throws Exception {
		if (solution != null) {
			NetIcSolutions.delete(solution);
		}
	}

	/** A full download of the built EtherNet/IP example puts its files on the device's volumes. */
	@Test
	public void downloadWizardWritesTheProductToTheDevice() throws Exception {
		File device = download(true);
		List<String> port0 = NetIcDevice.names(device, "PORT_0");
		assertTrue(port0.containsAll(Set.of("CONFIG.NXD", "MMIOMAP.BIN", "SCRIPT.LUA", "ETHERNET_IP.NXF")), port0.toString());
		IFolder product = solution.getFolder("Product Build/Products/" + NetIcSolutions.product().getID().replace("/", "_"));
		assertArrayEquals(product.getFile("netPROXY/config.nxd").getContents().readAllBytes(),
				Files.readAllBytes(new File(device, "PORT_0/CONFIG.NXD").toPath()));
		assertArrayEquals(product.getFile("netPROXY/npxmeta.jsn").getContents().readAllBytes(),
				Files.readAllBytes(new File(device, "PORT_0/NPXMETA.JSN").toPath()));
		assertArrayEquals(product.getFile("Security/security.cfg").getContents().readAllBytes(),
				Files.readAllBytes(new File(device, "PRIVATE/SECURITY.CFG").toPath()));
	}

	/** A download from the netIC menu with no product selected: the product is the one the firmware page's table selects. */
	@Test
	public void downloadFromTheNetIcMenuTakesTheProductPickedOnTheFirmwarePage() throws Exception {
		File device = download(false);
		List<String> port0 = NetIcDevice.names(device, "PORT_0");
		assertTrue(port0.containsAll(Set.of("CONFIG.NXD", "NPXMETA.JSN", "ETHERNET_IP.NXF")), port0.toString());
	}

	/**
	 * Builds the EtherNet/IP example and downloads it in full to a new stand-in device, started on the product's
	 * node or, with fromProduct false, with nothing selected; the firmware page's table lists the project's product.
	 */
	private File download(boolean fromProduct) throws Exception {
		File device = NetIcDevice.make();
		solution = NetIcSolutions.createEipExample();
		NetIcSolutions.build();
		int closedBefore = DialogWatcher.closedTitles().size();
		List<Object> products = new ArrayList<>();
		List<Integer> columnWidths = new ArrayList<>();
		DialogWatcher.expect(WizardDialog.class, window -> {
			WizardDialog dialog = (WizardDialog) window;
			// device, firmware and protocol (after its build), firmware shown
			for (int page = 0; page < 3; page++) {
				NetIcDevice.waitFor(() -> dialog.getCurrentPage().isPageComplete());
				if (page == 1) {
					Table table = NetIcDevice.all(dialog.getCurrentPage().getControl(), Table.class).get(0);
					for (TableItem row : table.getItems()) {
						products.add(row.getData());
					}
					// the rows are drawn in the product column, which GTK left 0 wide when shown if the
					// dialog grew after it opened
					TestUtil.waitFor(() -> table.getColumn(0).getWidth() == 0, 2000);
					columnWidths.add(table.getColumn(0).getWidth());
				}
				NetProxyUiFixture.press(dialog, IDialogConstants.NEXT_ID);
			}
			// the file structure page, the last one of a full download, after the device's scan
			NetIcDevice.waitFor(() -> NetProxyUiFixture.isEnabled(dialog, IDialogConstants.FINISH_ID));
			dialog.getShell().getDisplay().asyncExec(() -> NetProxyUiFixture.press(dialog, IDialogConstants.FINISH_ID));
		});
		// the wizard's bound values, the product table's selection among them, set without error
		List<String> bindingErrors = new ArrayList<>();
		ILogListener log = (status, plugin) -> {
			if ("org.eclipse.core.databinding".equals(status.getPlugin())) bindingErrors.add(String.valueOf(status.getException()));
		};
		Platform.addLogListener(log);
		try {
			NetIcDevice.run("download", fromProduct ? NetProxyUiFixture.node(ProductTreeElement.class) : null);
		} finally {
			Platform.removeLogListener(log);
		}

		assertEquals(List.of(), DialogWatcher.closedTitles().subList(closedBefore, DialogWatcher.closedTitles().size()));
		assertEquals(List.of(NetIcSolutions.product()), products);
		assertTrue(columnWidths.get(0) > 0, columnWidths.toString());
		assertEquals(List.of(), bindingErrors);
		return device;
	}

	/** On an application firmware the .NXF files of PORT_0 go, then the system volume is restored. */
	@Test
	public void factoryRestoreDeletesTheFirmwareAndRestoresTheDevice() throws Exception {
		File device = NetIcDevice.make();
		NetIcDevice.put(device, "PORT_0/APP.NXF", NetIcDevice.firmware());
		NetIcDevice.put(device, "PORT_0/UPDATE.NXF", NetIcDevice.firmware());
		NetIcDevice.put(device, "PRIVATE/SECURITY.CFG", "accounts".getBytes());

		assertEquals(FactoryResetDialogMessages.SUCCESS, restore(null));
		assertEquals(List.of(), NetIcDevice.names(device, "PORT_0"));
		assertEquals(List.of(), NetIcDevice.names(device, "PRIVATE"));
	}

	/** A device that is gone when the restore starts shows the error and keeps its files. */
	@Test
	public void factoryRestoreOfADeviceThatIsGoneShowsTheError() throws Exception {
		File device = NetIcDevice.make();
		NetIcDevice.put(device, "PORT_0/APP.NXF", NetIcDevice.firmware());

		assertEquals(FactoryResetDialogMessages.ERROR, restore(device));
		assertEquals(List.of("APP.NXF"), NetIcDevice.names(device, "PORT_0"));
	}

	/** Download and factory restore share one lock: while a download holds it, the factory restore does not open and its handler warns. */
	@Test
	public void factoryRestoreWaitsForTheDownloadLock() throws Exception {
		NetIcDevice.make();
		List<String> shown = new ArrayList<>();
		DialogWatcher.expect(MessageDialog.class, dialog -> {
			shown.add(dialog.getShell().getText());
			dialog.close();
		});
		FileLocker download = new FileLocker(DownloadHandler.LOCK_FILE_PATH);
		assertTrue(download.lock());
		try {
			NetIcDevice.run("factoryRestore", null);
			NetIcDevice.waitFor(() -> !shown.isEmpty());
		} finally {
			download.release();
		}
		assertEquals(1, shown.size());
		// the lock is in the folder of the saved preferences, not under the working directory
		assertEquals(new File(System.getProperty("preferences.home"), "download.lock"), new File(DownloadHandler.LOCK_FILE_PATH));
	}

	/**
	 * Runs the factory restore command on the device the dialog's scan selects; with goneHome, the
	 * device is renamed after the scan. Returns the status the dialog ends with.
	 */
	private static String restore(File goneHome) throws Exception {
		Set<String> ends = Set.of(FactoryResetDialogMessages.SUCCESS, FactoryResetDialogMessages.ERROR,
				FactoryResetDialogMessages.UNEXPECTED_ERROR, FactoryResetDialogMessages.TCP_NONBASE_ERROR);
		List<String> status = new ArrayList<>();
		DialogWatcher.expect(FactoryResetDialog.class, (Window dialog) -> {
			Button restore = NetIcDevice.all(dialog.getShell(), Button.class).stream()
					.filter(button -> FactoryResetDialogMessages.BTN_RESTORE.equals(button.getText())).findFirst().get();
			NetIcDevice.waitFor(restore::isEnabled);
			if (goneHome != null) {
				try {
					NetIcDevice.writeProperties(goneHome, "netX-other");
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
			restore.notifyListeners(org.eclipse.swt.SWT.Selection, null);
			NetIcDevice.waitFor(() -> NetProxyUiFixture.isEnabled(dialog, IDialogConstants.OK_ID) && NetIcDevice
					.all(dialog.getShell(), CLabel.class).stream().anyMatch(label -> ends.contains(label.getText())));
			NetIcDevice.all(dialog.getShell(), CLabel.class).stream().map(CLabel::getText).filter(ends::contains)
					.forEach(status::add);
			NetProxyUiFixture.press(dialog, IDialogConstants.OK_ID);
		});
		NetIcDevice.run("factoryRestore", null);
		NetIcDevice.waitFor(() -> !status.isEmpty());
		assertEquals(1, status.size(), status.toString());
		return status.get(0);
	}
}
