package com.zalsania.netxstudio.tests.netic;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netic.core.NetIcCore;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netic.core.projects.INetIcProjectManager;
import com.zalsania.netic.solutiontemplate.welcomescreen.NetIcSolutionExampleCreator;
import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.webbuilder.core.WebBuilderCore;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.navigator.CommonNavigator;

/** Creates, builds and removes the netIC solutions of the tests, as the program's own jobs do; the netX 51 tests select, run and answer with it too. */
public final class NetIcSolutions {

	private NetIcSolutions() {
	}

	/** The EtherNet/IP example of the welcome page, plain, as its handler creates it. */
	public static IProject createEipExample() {
		INetProxyProjectManager netProxy = DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class)
				.get(INetProxyProjectManager.class);
		IWebBuilderProjectManager webBuilder = DIUtils.getEclipseContextFromBundleContext(WebBuilderCore.class)
				.get(IWebBuilderProjectManager.class);
		ISolutionProject solution = NetIcSolutionExampleCreator.create(netProxy, webBuilder, FieldbusProtocol.ETHERNET_IP,
				false, false, false);
		assertNotNull(solution);
		TestUtil.waitForJobs(30000);
		return solution.getWorkspaceProject();
	}

	static void build() throws CoreException {
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
		TestUtil.waitForJobs(30000);
	}

	/** Removes the solution, its child projects and their folders. */
	public static void delete(IProject solution) throws CoreException, IOException {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		File folder = solution.getLocation().toFile();
		for (IProject child : solution.getReferencedProjects()) {
			child.delete(true, true, null);
		}
		solution.delete(true, true, null);
		TestUtil.waitForJobs(20000);
		if (folder.exists()) {
			try (Stream<java.nio.file.Path> paths = Files.walk(folder.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}

	/** The netIC project that the netIC project manager holds. */
	static INetIcProject netIcProject() {
		return DIUtils.getEclipseContextFromBundleContext(NetIcCore.class).get(INetIcProjectManager.class).getProject();
	}

	static IProduct product() {
		return DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class).get(INetProxyProjectManager.class)
				.getProject().getProductManager().getProducts()[0];
	}

	/** The child project of the solution that carries the given nature. */
	static IProject child(IProject solution, String natureId) throws CoreException {
		for (IProject child : solution.getReferencedProjects()) {
			if (child.hasNature(natureId)) {
				return child;
			}
		}
		return null;
	}

	/** Selects the element in the Project Explorer, as a user's click does, and returns what the explorer selected. */
	public static IStructuredSelection select(Object element) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		CommonNavigator explorer = (CommonNavigator) page.findView(IPageLayout.ID_PROJECT_EXPLORER);
		if (explorer == null) {
			try {
				explorer = (CommonNavigator) page.showView(IPageLayout.ID_PROJECT_EXPLORER);
			} catch (org.eclipse.ui.PartInitException e) {
				throw new IllegalStateException(e);
			}
		}
		page.activate(explorer);
		explorer.getCommonViewer().refresh();
		explorer.selectReveal(element == null ? StructuredSelection.EMPTY : new StructuredSelection(element));
		TestUtil.processEvents();
		return explorer.getCommonViewer().getStructuredSelection();
	}

	/** Runs the command as its menu item does, then waits for the jobs it started. */
	public static void run(String commandId) throws Exception {
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
		TestUtil.waitForJobs(30000);
	}

	/** The controls of the type under the root, depth first. */
	public static <T extends Control> List<T> find(Composite root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/**
	 * Presses the button of the next native message box (SWT.OK, SWT.CANCEL, ...) once the box shows. The box runs
	 * GTK's own dialog loop and has no SWT shell, so the button's response, which is its SWT id, goes to the GTK dialog.
	 * The box's title and message (GTK's primary and secondary text) are added to the list returned.
	 */
	public static List<String> answerMessageBox(int button) {
		Display display = Display.getCurrent();
		List<String> box = new ArrayList<>();
		display.timerExec(200, new Runnable() {
			int tries;

			@Override
			public void run() {
				boolean answered = false;
				long windows = GTK.gtk_window_list_toplevels();
				for (long item = windows; item != 0 && !answered; item = OS.g_list_next(item)) {
					long window = OS.g_list_data(item);
					if (GTK.gtk_widget_get_visible(window) && "GtkMessageDialog".equals(string(OS.G_OBJECT_TYPE_NAME(window)))) {
						for (String property : List.of("text", "secondary-text")) {
							long[] value = new long[1];
							OS.g_object_get(window, (property + "\0").getBytes(), value, 0);
							box.add(value[0] == 0 ? null : string(value[0]));
							OS.g_free(value[0]);
						}
						OS.g_signal_emit_by_name(window, "response\0".getBytes(), button);
						answered = true;
					}
				}
				OS.g_list_free(windows);
				if (!answered && tries++ < 100) {
					display.timerExec(100, this);
				}
			}
		});
		return box;
	}

	private static String string(long chars) {
		byte[] bytes = new byte[C.strlen(chars)];
		C.memmove(bytes, chars, bytes.length);
		return new String(bytes);
	}

	/** The page the help assistant's window shows; the window is closed. */
	public static String helpAssistantUrl() {
		Shell assistant = null;
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell.isVisible() && "netX Studio Help Assistant".equals(shell.getText())) {
				assistant = shell;
			}
		}
		assertNotNull(assistant);
		String url = find(assistant, Browser.class).get(0).getUrl();
		assistant.close();
		return url;
	}

	/** The file paths on the clipboard. */
	public static List<String> clipboardPaths() {
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		Object contents = clipboard.getContents(FileTransfer.getInstance());
		clipboard.dispose();
		assertTrue(contents instanceof String[]);
		return List.of((String[]) contents);
	}
}
