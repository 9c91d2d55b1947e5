package com.zalsania.netxstudio.tests.netic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netic.core.NetIcProjectBuilder;
import com.zalsania.netic.core.NetIcProjectNature;
import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.IPin;
import com.zalsania.netic.core.model.uart.IBaudRate;
import com.zalsania.netic.core.model.uart.IUARTConfiguration;
import com.zalsania.netic.solutiontemplate.NetIcSolutionBuilder;
import com.zalsania.netic.solutiontemplate.NetIcSolutionNature;
import com.zalsania.netic.solutiontemplate.NetIcSolutionTemplatePlugin;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.ColorsLegendComposite;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.NetIcSimulationSimpleView;
import com.zalsania.netic.solutiontemplate.wizards.NetIcSolutionWizard;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.SelectProductPage;
import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netxstudio.tests.DialogWatcher;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.wizardpages.ZalsaniaWizardNewProjectCreationPage;
import com.zalsania.usermanagement.core.WebFTPUserManagementProjectNature;
import com.zalsania.webbuilder.core.WebBuilderProjectNature;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A solution made by the New wizard and by the
 * welcome page's example, the pin assignment kept in its XML file, the build of MMIOMAP.bin and of
 * the product folder, the firmware flash image, and the simple-mode simulation of the built example.
 */
public class NetIcSolutionTest {

	private IProject solution;

	@AfterEach
	public void deleteSolution() throws Exception {
		if (NetICSimulationManager.getManager().isActive()) {
			NetICSimulationManager.getManager().stopSimulation();
		}
		if (solution != null) {
			NetIcSolutions.delete(solution);
		}
		// the next jobs start from the editable state, whatever reload request this one raised
		NetIcSolutionTemplatePlugin.getDefault().getReloadProjectUtil().setNeedReload(false);
		TestUtil.waitForJobs(20000);
	}

	/** The New wizard makes the solution with its netIC, user-management and web-builder projects. */
	@Test
	public void wizardCreatesTheSolutionAndItsProjects() throws Exception {
		String name = "nic" + System.nanoTime();
		NetIcSolutionWizard wizard = new NetIcSolutionWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		wizard.addPages();
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		wizard.getPage("startPage").createControl(shell);
		((ZalsaniaWizardNewProjectCreationPage) wizard.getPage("startPage")).getProjectNameField().setText(name);
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		shell.dispose();
		wizard.dispose();
		TestUtil.waitForJobs(30000);

		solution = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		assertTrue(solution.hasNature(NetIcSolutionNature.NATURE_ID));
		assertTrue(solution.hasNature(NetProxyCore.PROJECT_NATURE_ID));
		assertTrue(builders(solution).contains(NetIcSolutionBuilder.ID));
		assertEquals(3, solution.getReferencedProjects().length);
		assertNotNull(NetIcSolutions.child(solution, WebFTPUserManagementProjectNature.NATURE_ID));
		assertNotNull(NetIcSolutions.child(solution, WebBuilderProjectNature.NATURE_ID));
		IProject netIc = NetIcSolutions.child(solution, NetIcProjectNature.NATURE_ID);
		assertTrue(builders(netIc).contains(NetIcProjectBuilder.ID));
		assertTrue(netIc.getFolder("Configuration/Mapping").exists());
		assertTrue(read(netIc.getFile("Configuration/script.lua")).startsWith("--"));
		assertEquals(netIc, NetIcSolutions.netIcProject().getWorkspaceProject());
	}

	/**
	 * A pin's new signal is written to PinAssignment.xml and comes back when the project is loaded
	 * again.
	 */
	@Test
	public void pinSignalIsSavedAndLoadedAgain() throws Exception {
		solution = NetIcSolutions.createEipExample();
		IPin[] pins = NetIcSolutions.netIcProject().getPinAssignment().getPinConfigCustom().getPins();
		int index = 0;
		IComSignal signal = null;
		for (; index < pins.length && signal == null; index++) {
			for (IComSignal allowed : pins[index].getAllowedSignals()) {
				if (allowed != null && allowed != pins[index].getSignal() && pins[index].canSetSignal(allowed)) {
					signal = allowed;
					break;
				}
			}
		}
		index--;
		assertNotNull(signal);
		pins[index].setSignal(signal);
		TestUtil.waitForJobs(30000);
		IFile file = NetIcSolutions.netIcProject().getPinAssignmentFile();
		assertEquals(Integer.toString(signal.getId()), savedSignal(file, index + 1));

		IProject netIc = NetIcSolutions.netIcProject().getWorkspaceProject();
		netIc.close(null);
		TestUtil.waitForJobs(30000);
		netIc.open(null);
		TestUtil.waitForJobs(30000);
		IComSignal loaded = NetIcSolutions.netIcProject().getPinAssignment().getPinConfigCustom().getPins()[index].getSignal();
		assertNotNull(loaded);
		assertEquals(signal.getId(), loaded.getId());
	}

	/**
	 * A damaged SsioConfiguration.xml does not stop the project from loading: the UART settings
	 * loaded after it are still saved when they change, and a write that fails is reported.
	 */
	@Test
	public void uartSettingIsSavedAfterADamagedSsioFile() throws Exception {
		solution = NetIcSolutions.createEipExample();
		IProject netIc = NetIcSolutions.netIcProject().getWorkspaceProject();
		File ssio = NetIcSolutions.netIcProject().getSSIOConfigurationFile().getLocation().toFile();
		netIc.close(null);
		TestUtil.waitForJobs(30000);
		Files.writeString(ssio.toPath(), "<SsioConfig>");
		netIc.open(null);
		TestUtil.waitForJobs(30000);

		IUARTConfiguration uart = NetIcSolutions.netIcProject().getUARTConfiguration();
		IBaudRate rate = uart.getPossibleBaudRates()[0] != uart.getBaudRate() ? uart.getPossibleBaudRates()[0] : uart.getPossibleBaudRates()[1];
		uart.setBaudRate(rate);
		TestUtil.waitForJobs(30000);
		assertTrue(read(NetIcSolutions.netIcProject().getUARTConfigurationFile()).contains("<BaudRate>" + rate.getRate() + "</BaudRate>"));

		// a read-only UART file: the save job reports the failed write instead of success
		IFile uartFile = NetIcSolutions.netIcProject().getUARTConfigurationFile();
		ResourceAttributes attributes = uartFile.getResourceAttributes();
		attributes.setReadOnly(true);
		uartFile.setResourceAttributes(attributes);
		List<IStatus> saves = new CopyOnWriteArrayList<>();
		IJobChangeListener saveResults = new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				if ("Saving".equals(event.getJob().getName())) saves.add(event.getResult());
			}
		};
		Job.getJobManager().addJobChangeListener(saveResults);
		try {
			uart.setBaudRate(uart.getPossibleBaudRates()[0] != rate ? uart.getPossibleBaudRates()[0] : uart.getPossibleBaudRates()[1]);
			TestUtil.waitForJobs(30000);
		} finally {
			Job.getJobManager().removeJobChangeListener(saveResults);
			attributes.setReadOnly(false);
			uartFile.setResourceAttributes(attributes);
		}
		assertTrue(saves.stream().anyMatch(save -> save.getSeverity() == IStatus.ERROR), saves.toString());
	}

	/**
	 * Building the example writes MMIOMAP.bin (PMAP header, one 4-byte entry per configured pin)
	 * and the solution builder collects it with config.nxd and security.cfg in the product folder.
	 */
	@Test
	public void exampleBuildCollectsTheProductFiles() throws Exception {
		solution = NetIcSolutions.createEipExample();
		int configured = 0;
		for (IPin pin : NetIcSolutions.netIcProject().getPinAssignment().getActiveConfiguration().getPins()) {
			if (pin.getSignal() != null && pin.getSignal().getFunction() != 255) {
				configured++;
			}
		}
		NetIcSolutions.build();

		IFolder product = productFolder();
		byte[] mmio = product.getFile("MMIO/MMIOMAP.bin").getContents().readAllBytes();
		assertEquals("PMAP", new String(mmio, 0, 4, StandardCharsets.US_ASCII));
		assertEquals(configured, mmio[4]);
		assertEquals(12 + 4 * configured, mmio.length);
		assertTrue(product.getFile("netPROXY/config.nxd").exists());
		assertTrue(product.getFile("Security/security.cfg").exists());
		// the builders' own outputs are moved, not copied
		assertFalse(NetIcSolutions.netIcProject().getOutputFolder().getFile("MMIOMAP.bin").exists());
	}

	/** The build of the PROFINET example puts the GSDML file's icon and bitmap beside it, in the product's Device Description folder. */
	@Test
	public void profinetExampleBuildPutsTheGsdmlIconAndBitmapInDeviceDescription() throws Exception {
		NetIcSolutions.run("com.zalsania.netic.solutiontemplate.commands.examplePio");
		solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolution().getWorkspaceProject();
		NetIcSolutions.build();
		java.util.List<String> types = Arrays.stream(productFolder().getFolder("Device Description").members()).map(IResource::getFileExtension).toList();
		assertTrue(types.containsAll(java.util.List.of("xml", "ico", "bmp")), types.toString());
	}

	/**
	 * With the example open the auto-builds settle, and one invalid change (no source for the device's
	 * IP address) gives one failed build and at most one "Errors in project" dialog, not one each second.
	 */
	@Test
	public void buildsSettleAfterAnInvalidChange() throws Exception {
		AtomicInteger builds = new AtomicInteger();
		IResourceChangeListener counter = event -> builds.incrementAndGet();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(counter, IResourceChangeEvent.POST_BUILD);
		try {
			solution = NetIcSolutions.createEipExample();
			assertSettles(builds);
			IEtherNetIPNetworkConfiguration network = (IEtherNetIPNetworkConfiguration) DIUtils
					.getEclipseContextFromBundleContext(NetProxyCore.class).get(INetProxyProjectManager.class).getProject()
					.getDeviceModelManager().getDeviceModels()[0].getNetworkConfiguration();
			network.setDhcpEnabled(false);
			assertSettles(builds);
			int before = builds.get();
			long dialogsBefore = errorDialogs();

			network.setIpAddressEnabled(false);
			TestUtil.waitFor(() -> builds.get() > before, 30000);
			assertSettles(builds);
			assertTrue(builds.get() > before);
			assertFalse(SolutionManagerPlugin.getDefault().getProjectManager().getSolution().isLastBuildOK());
			assertTrue(errorDialogs() - dialogsBefore <= 1, DialogWatcher.closedTitles().toString());
		} finally {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(counter);
		}
	}

	/** Within a minute the builds stop: five seconds go by with none, while the events run. */
	public static void assertSettles(AtomicInteger builds) {
		long end = System.currentTimeMillis() + 60000;
		int seen;
		do {
			seen = builds.get();
			int last = seen;
			TestUtil.waitFor(() -> builds.get() != last, 5000);
		} while (builds.get() != seen && System.currentTimeMillis() < end);
		assertEquals(seen, builds.get(), "builds go on with no change");
	}

	/** The "Errors in project" dialogs shown so far: those the watcher closed and those still open. */
	private static long errorDialogs() {
		return DialogWatcher.closedTitles().stream().filter("Errors in project"::equals).count() + Arrays
				.stream(PlatformUI.getWorkbench().getDisplay().getShells())
				.filter(shell -> shell.isVisible() && "Errors in project".equals(shell.getText())).count();
	}

	/**
	 * The simple-mode simulation of the built example reads its host elements from config.nxd and
	 * its configurations from the EDS, opens its view in its perspective, and stops again.
	 */
	@Test
	public void simpleSimulationStartsAndStops() throws Exception {
		solution = NetIcSolutions.createEipExample();
		NetIcSolutions.build();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		String before = page.getPerspective().getId();

		NetICSimulationManager manager = NetICSimulationManager.getManager();
		manager.setProjectAndProduct(SolutionManagerPlugin.getDefault().getProjectManager().getSolution(), NetIcSolutions.product());
		assertEquals(8, manager.getAllHostElements().size());
		assertFalse(manager.getConfigurations().isEmpty());
		manager.setIoConfiguration(manager.getConfigurations().get(0));
		// load errors or outside changes that earlier jobs left behind put the program in read-only
		// mode, which stops any simulation: start from the editable state
		TestUtil.waitForJobs(20000);
		NetIcSolutionTemplatePlugin.getDefault().getReloadProjectUtil().setNeedReload(false);
		TestUtil.waitForJobs(20000);
		manager.startSimpleSimulation();
		TestUtil.processEvents();
		assertEquals("com.zalsania.netic.solutiontemplate.netICsimulationSimplePerspective", page.getPerspective().getId());
		assertTrue(manager.isActive());
		assertNotNull(page.findView(NetIcSimulationSimpleView.VIEW_ID));
		// the colour legend's popup stays hidden until its link is clicked
		for (Shell popup : page.getWorkbenchWindow().getShell().getDisplay().getShells()) {
			assertFalse(popup.isVisible() && !NetIcSolutions.find(popup, ColorsLegendComposite.class).isEmpty());
		}

		manager.stopSimulation();
		TestUtil.waitForJobs(20000);
		assertFalse(manager.isActive());
		assertNotEquals("com.zalsania.netic.solutiontemplate.netICsimulationSimplePerspective", page.getPerspective().getId());
		assertEquals(before, page.getPerspective().getId());
	}

	/**
	 * The firmware image wizard builds the example, and its tool writes the flash image: the FAT
	 * behind the bootloader area holds the volume folders, PORT_0 with the netIC and netPROXY files.
	 */
	@Test
	public void firmwareImageHoldsTheVolumeFolders() throws Exception {
		solution = NetIcSolutions.createEipExample();
		NetIcSolutions.build();
		File image = new File(Files.createTempDirectory("nicimage").toFile(), "image.bin");
		IWorkbenchWizard wizard = PlatformUI.getWorkbench().getExportWizardRegistry()
				.findWizard("com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage").createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		DialogWatcher.expect(WizardDialog.class, onceProductsListed(wizard, window -> {
			IWizardPage[] pages = wizard.getPages();
			((SelectProductPage) pages[0]).getTableViewer().setSelection(new StructuredSelection(NetIcSolutions.product()), true);
			press(window, IDialogConstants.NEXT_ID);
			Table firmware = find((Composite) pages[1].getControl(), Table.class);
			firmware.setSelection(0);
			firmware.notifyListeners(SWT.Selection, new Event());
			press(window, IDialogConstants.NEXT_ID);
			find((Composite) pages[2].getControl(), Text.class).setText(image.getAbsolutePath());
			press(window, IDialogConstants.FINISH_ID);
		}));
		new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard).open();

		assertTrue(image.exists(), image.toString());
		String root = mdir(image, "::/");
		for (String folder : new String[] { "SYSTEM", "PORT_0", "PORT_5", "PRIVATE", "PUBLIC", "DOWNLOAD" }) {
			assertTrue(root.contains(folder), root);
		}
		String port0 = mdir(image, "::/PORT_0");
		for (String file : new String[] { "MMIOMAP.BIN", "CONFIG.NXD", "SCRIPT.LUA" }) {
			assertTrue(port0.contains(file), port0);
		}
		assertTrue(mdir(image, "::/PRIVATE").contains("SECURITY.CFG"));
		image.delete();
		image.getParentFile().delete();
	}

	/**
	 * The user's work on the firmware-image wizard, done once its first page lists the products: the
	 * wizard builds the solution in its progress part first, then lists them and loads its settings.
	 */
	private static Consumer<Window> onceProductsListed(IWorkbenchWizard wizard, Consumer<Window> user) {
		long end = System.currentTimeMillis() + 60000;
		return new Consumer<Window>() {
			@Override
			public void accept(Window window) {
				if (((SelectProductPage) wizard.getPages()[0]).getTableViewer().getTable().getItemCount() == 0
						&& System.currentTimeMillis() < end) {
					DialogWatcher.expect(WizardDialog.class, this);
				} else {
					user.accept(window);
				}
			}
		};
	}

	/** The listing of a folder of the FAT that starts 1 MiB into the image. */
	private static String mdir(File image, String folder) throws Exception {
		Process process = new ProcessBuilder("mdir", "-b", "-i", image.getAbsolutePath() + "@@1048576", folder)
				.redirectErrorStream(true).start();
		String listing = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return listing.toUpperCase();
	}

	private static void press(Window dialog, int buttonId) {
		Button button = find(dialog.getShell(), Button.class, b -> Integer.valueOf(buttonId).equals(b.getData()));
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static <T extends Control> T find(Composite root, Class<T> type) {
		return find(root, type, control -> true);
	}

	/** The first control of the type under root that the filter accepts, depth first. */
	private static <T extends Control> T find(Composite root, Class<T> type, java.util.function.Predicate<T> filter) {
		for (Control child : root.getChildren()) {
			if (type.isInstance(child) && filter.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, filter);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The folder the solution builder fills for the example's product. */
	IFolder productFolder() {
		return solution.getFolder("Product Build/Products/" + NetIcSolutions.product().getID().replace("/", "_"));
	}

	private static java.util.List<String> builders(IProject project) throws Exception {
		return Arrays.stream(project.getDescription().getBuildSpec()).map(ICommand::getBuilderName).toList();
	}

	/** The signal attribute of the pin of the custom configuration (PinConfig 3) in PinAssignment.xml. */
	private static String savedSignal(IFile file, int pinNumber) throws Exception {
		try (InputStream in = file.getContents()) {
			NodeList configs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("PinConfig");
			for (int i = 0; i < configs.getLength(); i++) {
				Element config = (Element) configs.item(i);
				if ("3".equals(config.getAttribute("number"))) {
					return ((Element) config.getElementsByTagName("Pin").item(pinNumber - 1)).getAttribute("signal");
				}
			}
		}
		return null;
	}

	private static String read(IFile file) throws Exception {
		try (InputStream in = file.getContents()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
