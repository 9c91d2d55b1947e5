/*
 * JUnit tests that drive the Web Builder through the running workbench, as a user would. They
 * share one project named "web": Web.project() creates it on first use, later tests reuse it, and
 * deleteProject removes it after all tests. Tests put content in through the persistence manager
 * and run UI commands by selecting a tree element in the Project Explorer before executing the
 * command. A dialog that a command opens is answered by a timer that Web.answerNextDialog starts,
 * so it has to be called before the command. The results are checked in the added-resources XML,
 * in the tar files the build writes, and in the problem markers. Tests that need a netPROXY
 * project create it themselves and delete it in a finally block.
 */
package com.zalsania.netxstudio.tests.webbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.NetProxyProjectNature;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.NewDeviceModelParameters;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.internal.WebContentMacros;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.webbuilder.core.WebBuilderCore;
import com.zalsania.webbuilder.core.WebBuilderProjectBuilder;
import com.zalsania.webbuilder.core.WebBuilderProjectNature;
import com.zalsania.webbuilder.core.projects.IWebBuilderProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.core.resources.IWebBuilderMarker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The Web Builder project, its content commands, content.tar per product, markers and quick fix. */
public class WebBuilderTest {

	/** The program holds one Web Builder project at a time: the next tests' solutions bring their own. */
	@AfterAll
	static void deleteProject() throws Exception {
		// Deleting with force and content removes the project and its files from disk, so the next
		// test class starts without a Web Builder project.
		ResourcesPlugin.getWorkspace().getRoot().getProject("web").delete(true, true, null);
	}

	/**
	 * The helpers; kept out of the test class's own signatures, which the runner reads before the
	 * workspace exists.
	 */
	static class Web {

		/**
		 * runCommand appends the short command name to this prefix, so "remove" becomes
		 * "com.zalsania.webbuilder.ui.commands.remove".
		 */
		static final String COMMANDS = "com.zalsania.webbuilder.ui.commands.";

		static IWebBuilderProjectManager manager() {
			return DIUtils.getActiveContext().get(IWebBuilderProjectManager.class);
		}

		/** The project, created once in the Web Builder perspective as the user sees it. */
		static IWebBuilderProject project() throws Exception {
			IWebBuilderProjectManager manager = manager();
			// Only the first call creates the project and switches to the Web Builder perspective.
			// Every later call returns the same project from the manager. If creation fails, null
			// is returned and the caller fails on its first use of it.
			if (manager.getProject() == null) {
				PlatformUI.getWorkbench().showPerspective("com.zalsania.webbuilder.ui.WebBuilderPerspective",
						PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				manager.createProject("web", null);
				TestUtil.waitForJobs(10000);
				// what the solution template's ReloadProjectUtil does once the projects loaded without errors
				NetProxyPlugin.getDefault().setNeedReload(false);
			}
			return manager.getProject();
		}

		static String resourcesXml(IWebBuilderProject project) throws Exception {
			// Tests check this XML by substring, not by parsing it, so every assertion depends on
			// how paths and attributes are written in the file.
			return read(project.getAddedResourcesFile().getContents());
		}

		static String read(InputStream in) throws IOException {
			// A try-with-resources on the effectively final parameter closes the stream even when
			// readAllBytes throws.
			try (in) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}

		/**
		 * Searches only the direct children, by exact name, and returns the first match. Returning
		 * null is how tests assert that an element was removed from the tree.
		 */
		static IProjectTreeElement element(IProjectTreeElement parent, String name) {
			for (IProjectTreeElement child : parent.getChildren()) {
				if (child.getName().equals(name)) return child;
			}
			return null;
		}

		/** Selects the element in the Project Explorer and runs the command on it. */
		static void runCommand(String command, IProjectTreeElement element) throws Exception {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			CommonNavigator explorer = (CommonNavigator) page.showView(IPageLayout.ID_PROJECT_EXPLORER);
			// The explorer is activated so that the command's handler sees it as the active part
			// and reads its selection.
			page.activate(explorer);
			explorer.getCommonViewer().setSelection(new StructuredSelection(element), true);
			// Selection events are processed before the command runs; otherwise the handler could
			// still see the old selection.
			TestUtil.processEvents();
			// executeCommand runs on the UI thread. If the handler opens a modal dialog, this call
			// stays blocked inside that dialog's event loop until the dialog closes. That is why
			// answerNextDialog must be called beforehand.
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(COMMANDS + command, null);
			// This waits for any background jobs the command started, so the caller can read the
			// files they changed.
			TestUtil.waitForJobs(10000);
		}

		/** Presses the default button of the next dialog that opens, after letting {@code change} edit it. */
		static void answerNextDialog(Consumer<Shell> change) {
			Display display = Display.getCurrent();
			// Shells that are already open are recorded now, so the timer reacts only to a dialog
			// that opens after this call.
			Shell[] before = display.getShells();
			// The timer runs inside the dialog's own event loop while the command is blocked. It
			// checks every 200 ms and starts itself again until a new dialog appears.
			display.timerExec(200, new Runnable() {
				@Override
				public void run() {
					for (Shell shell : display.getShells()) {
						if (shell.isVisible() && shell.getData() instanceof Window && !Arrays.asList(before).contains(shell)) {
							change.accept(shell);
							Button ok = shell.getDefaultButton();
							// The OK click is sent as a Selection event straight to the default
							// button, after change has already edited the dialog's fields.
							ok.notifyListeners(SWT.Selection, new Event());
							return;
						}
					}
					display.timerExec(200, this);
				}
			});
		}

		/** The widgets of the given type in the control, in their order. */
		static <T extends Control> List<T> widgets(Control control, Class<T> type, List<T> result) {
			// Walks the tree depth first, adding each control before its children, and fills the
			// list that the caller passes in.
			if (type.isInstance(control)) result.add(type.cast(control));
			if (control instanceof Composite) {
				for (Control child : ((Composite) control).getChildren()) widgets(child, type, result);
			}
			return result;
		}

		static File sourceFile(File dir, String name, String text) throws IOException {
			File file = new File(dir, name);
			// Files.writeString writes UTF-8 and replaces any earlier file with the same name. The
			// caller then passes the file's path to addFiles.
			Files.writeString(file.toPath(), text);
			return file;
		}

		/**
		 * Both tests that need a netPROXY project create one with this name and delete it in their
		 * finally block, so each starts from none.
		 */
		static final String NETPROXY_PROJECT = "npx-web";

		/**
		 * A netPROXY project with one EtherNet/IP product that has MQTT and the macros %NAME% for
		 * "Alpha" and %A+B% for "x"; returns the product's ID.
		 */
		static String netProxyProduct() throws Exception {
			IProject workspaceProject = ResourcesPlugin.getWorkspace().getRoot().getProject(NETPROXY_PROJECT);
			workspaceProject.create(null);
			workspaceProject.open(null);
			NetProxyProjectNature.addNature(workspaceProject);
			// The wait lets the netPROXY project manager load the new project before getProject()
			// is called.
			TestUtil.waitForJobs(20000);
			INetProxyProject project = DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class)
					.get(INetProxyProjectManager.class).getProject();
			IModelVariant variant = project.getAppModel().addModelVariant("Variant1");
			IDeviceModel deviceModel = project.getDeviceModelManager().addNewDeviceModel(FieldbusProtocol.ETHERNET_IP,
					variant, new NewDeviceModelParameters(false, null, false, null, true, null));
			IProduct product = project.getProductManager().addNewProduct(deviceModel);
			WebContentMacros macros = new WebContentMacros();
			macros.setMacros("%NAME%");
			macros.setExpandsTo("Alpha");
			WebContentMacros plus = new WebContentMacros();
			// The "+" in this macro name lets the build test check that macros are matched as
			// plain text, not as regular expressions.
			plus.setMacros("%A+B%");
			plus.setExpandsTo("x");
			// setMacross replaces the product's macro list with exactly these two.
			product.getWebContentsMacrosManager().setMacross(new IWebContentMacros[] { macros, plus });
			return product.getID();
		}

		/** The entries of a tar file with their text. */
		static Map<String, String> tar(IFile file) throws IOException {
			byte[] data = Files.readAllBytes(file.getLocation().toFile().toPath());
			Map<String, String> entries = new LinkedHashMap<>();
			// Each entry has a 512-byte header followed by its data, padded up to a multiple of
			// 512. The loop stops at an all-zero header or when fewer than 512 bytes are left.
			for (int at = 0; at + 512 <= data.length && data[at] != 0; ) {
				// The name is the first 100 header bytes with NUL padding removed. The ustar
				// name-prefix field is not read.
				String name = new String(data, at, 100, StandardCharsets.US_ASCII).replace("\0", "");
				// The size field is octal ASCII text at offset 124, so "00000000014" parses to 12.
				int size = Integer.parseInt(new String(data, at + 124, 11, StandardCharsets.US_ASCII).trim(), 8);
				entries.put(name, new String(data, at + 512, size, StandardCharsets.UTF_8));
				// With a size of 12, the next header is at 512 + (12 + 511) / 512 * 512 = 1024
				// bytes further on. With a size of 0, it is 512 bytes further on.
				at += 512 + (size + 511) / 512 * 512;
			}
			return entries;
		}
	}

	@Test
	public void newProjectHoldsTheDefaultContentAndResourcesXml() throws Exception {
		IWebBuilderProject project = Web.project();
		IProject workspaceProject = project.getWorkspaceProject();
		assertTrue(WebBuilderProjectNature.hasNature(workspaceProject));
		ICommand[] spec = workspaceProject.getDescription().getBuildSpec();
		// The Web Builder builder must be the last one in the build spec.
		assertEquals(WebBuilderProjectBuilder.ID, spec[spec.length - 1].getBuilderName());
		assertTrue(project.getContentFolder().getFile("Pages/home.htm").exists());
		String xml = Web.resourcesXml(project);
		// Resources are listed in the XML by their full workspace path in OS form.
		assertTrue(xml.contains(project.getContentFolder().getFile("Pages/home.htm").getFullPath().toOSString()), xml);
		assertTrue(xml.contains("<IotSettings AddMqtt=\"true\" AddOpcUa=\"true\"/>"), xml);
		// the Project Explorer shows the content tree, folders first
		CommonNavigator explorer = (CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView(IPageLayout.ID_PROJECT_EXPLORER);
		// Expanding two levels creates tree items for the project and for Content's children,
		// which the loop below reads.
		explorer.getCommonViewer().expandToLevel(workspaceProject, 2);
		TestUtil.processEvents();
		TreeItem projectItem = null;
		for (TreeItem item : explorer.getCommonViewer().getTree().getItems()) {
			if (item.getData() == workspaceProject) projectItem = item;
		}
		assertNotNull(projectItem);
		// The project node shows only the Content element, not the workspace folders inside it.
		assertEquals(1, projectItem.getItemCount());
		TreeItem content = projectItem.getItem(0);
		assertEquals("Content", content.getText());
		// folders first
		boolean fileSeen = false;
		// Once a file has been seen, any later folder fails. For example, [Pages, home.htm] passes
		// but [home.htm, Pages] fails at Pages.
		for (TreeItem item : content.getItems()) {
			boolean folder = ((IProjectTreeElement) item.getData()).getResource() instanceof IFolder;
			assertFalse(folder && fileSeen, item.getText());
			fileSeen |= !folder;
		}
		assertTrue(Arrays.stream(content.getItems()).anyMatch(item -> item.getText().equals("Pages")));

		// a double-click on a file opens its editor
		IProjectTreeElement readme = project.getContentElement();
		// addFiles copies the temporary file into the content folder and adds it under the content
		// element. The variable is then pointed at the new child.
		WebBuilderCore.getDefault().getPersistenceManager().addFiles(project.getContentFolder(), new String[] {
				Web.sourceFile(Files.createTempDirectory("webcontent").toFile(), "readme.txt", "text").getAbsolutePath() }, readme);
		readme = Web.element(readme, "readme.txt");
		explorer.getCommonViewer().setSelection(new StructuredSelection(readme), true);
		// A DefaultSelection event on the tree is what a double-click sends, and it opens the
		// selected element.
		explorer.getCommonViewer().getTree().notifyListeners(SWT.DefaultSelection, new Event());
		TestUtil.processEvents();
		assertEquals(readme.getResource(), PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor().getEditorInput().getAdapter(IFile.class));
		// Editors are closed without saving so that later tests start with none open.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	@Test
	public void contentCommandsKeepResourcesXmlInStep() throws Exception {
		IWebBuilderProject project = Web.project();
		IProjectTreeElement contentElement = project.getContentElement();
		File dir = Files.createTempDirectory("webcontent").toFile();
		File a = Web.sourceFile(dir, "a.htm", "<p>a</p>");
		File b = Web.sourceFile(dir, "b.css", "p {}");
		File folder = new File(dir, "scripts");
		folder.mkdir();
		Web.sourceFile(folder, "s.js", "// s");
		IFolder content = project.getContentFolder();
		// the file and folder dialogs are the platform's own; the handlers hand their choice on to these calls
		WebBuilderCore.getDefault().getPersistenceManager().addFiles(content,
				new String[] { a.getAbsolutePath(), b.getAbsolutePath() }, contentElement);
		WebBuilderCore.getDefault().getPersistenceManager().addFolder(folder, contentElement, new NullProgressMonitor());
		// addFolder may leave work to jobs, so the wait comes before the XML is read.
		TestUtil.waitForJobs(10000);
		String xml = Web.resourcesXml(project);
		// Each path must exist in the workspace and also be listed in the XML, including the file
		// inside the added folder.
		for (String path : new String[] { "a.htm", "b.css", "scripts", "scripts/s.js" }) {
			assertTrue(content.findMember(path).exists(), path);
			assertTrue(xml.contains(content.findMember(path).getFullPath().toOSString()), path);
		}

		Web.runCommand("remove", Web.element(contentElement, "b.css"));
		xml = Web.resourcesXml(project);
		assertFalse(xml.contains("b.css"), xml);
		assertNull(Web.element(contentElement, "b.css"));
		// remove only takes the entry out of the tree and the XML.
		assertTrue(content.getFile("b.css").exists(), "remove keeps the file on disk");

		// The first text field of the new-folder dialog is given the folder name "css".
		Web.answerNextDialog(shell -> Web.widgets(shell, Text.class, new ArrayList<>()).get(0).setText("css"));
		Web.runCommand("newFolder", contentElement);
		assertTrue(content.getFolder("css").exists());
		assertTrue(Web.resourcesXml(project).contains(content.getFolder("css").getFullPath().toOSString()));

		// An array is used because the lambda, which runs later during the dialog, must write a
		// value that the test reads afterwards.
		boolean[] refused = new boolean[1];
		Web.answerNextDialog(shell -> {
			Text name = Web.widgets(shell, Text.class, new ArrayList<>()).get(0);
			name.setText("in:dex.htm");
			// The default button's state is read while the invalid name is set. The valid name is
			// then entered so that OK can rename the file.
			refused[0] = !shell.getDefaultButton().isEnabled();
			name.setText("index.htm");
		});
		Web.runCommand("rename", Web.element(contentElement, "a.htm"));
		xml = Web.resourcesXml(project);
		assertTrue(content.getFile("index.htm").exists());
		assertFalse(content.getFile("a.htm").exists());
		assertTrue(xml.contains(content.getFile("index.htm").getFullPath().toOSString()), xml);
		assertFalse(xml.contains(content.getFile("a.htm").getFullPath().toOSString()), xml);
		// This is checked only after the command, because refused is filled in while the dialog is
		// open.
		assertTrue(refused[0], "names with : are refused");

		// The removeAll dialog is confirmed with OK and nothing changed.
		Web.answerNextDialog(shell -> { });
		Web.runCommand("removeAll", Web.element(contentElement, "scripts"));
		xml = Web.resourcesXml(project);
		assertFalse(xml.contains(content.getFile("scripts/s.js").getFullPath().toOSString()), xml);
		assertTrue(xml.contains(content.getFolder("scripts").getFullPath().toOSString()), xml);
		// removeAll empties the folder in the tree and the XML but keeps the folder itself listed.
		assertEquals(0, Web.element(contentElement, "scripts").getChildren().length);
	}

	@Test
	public void buildWritesContentTarPerProductAndSettingsChangeIt() throws Exception {
		IWebBuilderProject project = Web.project();
		String product = Web.netProxyProduct();
		File dir = Files.createTempDirectory("webcontent").toFile();
		IProjectTreeElement contentElement = project.getContentElement();
		WebBuilderCore.getDefault().getPersistenceManager().addFiles(project.getContentFolder(),
				new String[] { Web.sourceFile(dir, "name.htm", "<p>%NAME%</p>").getAbsolutePath(),
						Web.sourceFile(dir, "plus.htm", "<p>%A+B%</p>").getAbsolutePath() }, contentElement);
		IProject workspaceProject = project.getWorkspaceProject();
		// Slashes in the product ID become underscores in the output folder, so an ID "a/b" gives
		// "Output/a_b/Web Builder/content.tar".
		String tar = "Output/" + product.replace("/", "_") + "/Web Builder/content.tar";
		try {
			workspaceProject.build(IncrementalProjectBuilder.FULL_BUILD, null);
			Map<String, String> entries = Web.tar(workspaceProject.getFile(tar));
			assertEquals("<p>Alpha</p>", entries.get("name.htm"));
			// a macro is plain text, not a regular expression
			assertEquals("<p>x</p>", entries.get("plus.htm"));
			// With MQTT on, the MQTT root page is included, but the OPC UA page is not.
			assertTrue(entries.containsKey("Pages/mqttroot.htm"), entries.keySet().toString());
			assertFalse(entries.containsKey("Pages/opcroot.htm"), entries.keySet().toString());
			assertTrue(entries.get("Pages/home.htm").contains("src=\"../Images/EtherNetIP.png\""));
			assertTrue(entries.get("Pages/home.htm").contains("home.htm?pageId=MQTTBroker"));

			// content settings: no default MQTT pages
			Web.answerNextDialog(shell -> {
				List<Button> buttons = Web.widgets(shell, Button.class, new ArrayList<>());
				// Only check boxes are kept. By the assertion below, the second one in tree order
				// is the MQTT setting.
				buttons.removeIf(button -> (button.getStyle() & SWT.CHECK) == 0);
				buttons.get(1).setSelection(false);
			});
			Web.runCommand("contentSettings", contentElement);
			assertTrue(Web.resourcesXml(project).contains("AddMqtt=\"false\""), Web.resourcesXml(project));
			workspaceProject.build(IncrementalProjectBuilder.FULL_BUILD, null);
			entries = Web.tar(workspaceProject.getFile(tar));
			assertFalse(entries.containsKey("Pages/mqttroot.htm"), entries.keySet().toString());
			// Without the MQTT pages, home.htm keeps its menu placeholder comment unexpanded.
			assertTrue(entries.get("Pages/home.htm").contains("<!--%device_configuration_menu%-->"));

			workspaceProject.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
			// A clean build removes the whole Output folder.
			assertFalse(workspaceProject.getFolder("Output").exists());
		} finally {
			// The MQTT setting is restored and saved, because
			// newProjectHoldsTheDefaultContentAndResourcesXml expects AddMqtt="true" in the shared
			// project.
			project.getWebManager().setAddMqttDefaultWeb(true);
			WebBuilderCore.getDefault().getPersistenceManager().saveIotSettings();
			ResourcesPlugin.getWorkspace().getRoot().getProject(Web.NETPROXY_PROJECT).delete(true, true, null);
			TestUtil.waitForJobs(20000);
		}
	}

	/** MQTT added to a device model gives each of its products the MQTT pages, also one whose ID is part of another's. */
	@Test
	public void mqttAddedToADeviceModelListsEachOfItsProducts() throws Exception {
		IWebBuilderProject project = Web.project();
		IProject workspaceProject = ResourcesPlugin.getWorkspace().getRoot().getProject(Web.NETPROXY_PROJECT);
		workspaceProject.create(null);
		workspaceProject.open(null);
		NetProxyProjectNature.addNature(workspaceProject);
		TestUtil.waitForJobs(20000);
		try {
			INetProxyProject netProxy = DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class)
					.get(INetProxyProjectManager.class).getProject();
			IDeviceModel deviceModel = netProxy.getDeviceModelManager().addNewDeviceModel(FieldbusProtocol.ETHERNET_IP,
					netProxy.getAppModel().addModelVariant("Variant1"), new NewDeviceModelParameters(false, null, false, null, false, null));
			// "Main Gateway" contains "Gateway", so this product's ID can be part of the other
			// one's, which is the case this test covers.
			netProxy.getProductManager().addNewProduct(deviceModel).setName("Main Gateway");
			IProduct gateway = netProxy.getProductManager().addNewProduct(deviceModel);
			gateway.setName("Gateway");
			// MQTT is added after both products exist, so the list of MQTT product IDs must pick
			// up products that already exist.
			deviceModel.addMQTT();
			assertTrue(project.getWebManager().getMQTTProductIDs().contains(gateway.getID()),
					project.getWebManager().getMQTTProductIDs().toString());
		} finally {
			workspaceProject.delete(true, true, null);
			TestUtil.waitForJobs(20000);
		}
	}

	@Test
	public void missingFileRaisesMarkerAndQuickFixRemovesIt() throws Exception {
		IWebBuilderProject project = Web.project();
		File dir = Files.createTempDirectory("webcontent").toFile();
		IProjectTreeElement contentElement = project.getContentElement();
		WebBuilderCore.getDefault().getPersistenceManager().addFiles(project.getContentFolder(),
				new String[] { Web.sourceFile(dir, "gone.htm", "<p/>").getAbsolutePath() }, contentElement);
		IFile gone = project.getContentFolder().getFile("gone.htm");
		// The file is deleted from the workspace while it is still listed in the content tree and
		// the XML.
		gone.delete(true, null);
		// The wait lets the marker appear before the markers are read.
		TestUtil.waitForJobs(10000);
		IMarker[] markers = project.getWorkspaceProject().findMarkers(IWebBuilderMarker.ID, true, IResource.DEPTH_INFINITE);
		// Exactly one marker means any other file missing from the shared project would also fail
		// this check.
		assertEquals(1, markers.length);
		assertEquals("This file is missing: gone.htm", markers[0].getAttribute(IMarker.MESSAGE));
		assertEquals(IMarker.SEVERITY_ERROR, project.getWorkspaceProject().findMaxProblemSeverity(null, true, IResource.DEPTH_INFINITE));

		IMarkerResolution[] resolutions = IDE.getMarkerHelpRegistry().getResolutions(markers[0]);
		assertEquals(1, resolutions.length);
		assertEquals("Remove the missing file from the web content", resolutions[0].getLabel());
		// The single quick fix takes the missing file out of the tree and the XML, and its marker
		// goes away after the wait.
		resolutions[0].run(markers[0]);
		TestUtil.waitForJobs(10000);
		assertNull(Web.element(contentElement, "gone.htm"));
		assertFalse(Web.resourcesXml(project).contains("gone.htm"));
		assertEquals(0, project.getWorkspaceProject().findMarkers(IWebBuilderMarker.ID, true, IResource.DEPTH_INFINITE).length);
	}

}
