package com.zalsania.netxstudio.tests.netproxyui;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.NetProxyProjectNature;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.dnd.ModelVariantDropAssistant;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.netxstudio.tests.TestUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;
import java.lang.reflect.Constructor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.navigator.CommonNavigator;

/**
 * What the netPROXY UI job tests share: a workspace project with the netPROXY nature, its nodes
 * in the Project Explorer, commands run on a selected node, and the widgets of the dialogs they open.
 */
public final class NetProxyUiFixture {

	public static final String COMMANDS = "com.zalsania.netproxy.ui.commands.";

	private NetProxyUiFixture() {
	}

	public static IProject createProject() throws Exception {
		TestUtil.leaveWelcomePage();
		IProject workspaceProject = ResourcesPlugin.getWorkspace().getRoot().getProject("npxui" + System.nanoTime());
		workspaceProject.create(null);
		workspaceProject.open(null);
		NetProxyProjectNature.addNature(workspaceProject);
		TestUtil.waitForJobs(20000);
		// what the solution template's ReloadProjectUtil does once the project loaded without errors
		NetProxyPlugin.getDefault().setNeedReload(false);
		activateWindow();
		return workspaceProject;
	}

	/** As when the user works in the window: it is the active shell (the virtual display has no window manager to do it). */
	public static void activateWindow() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().forceActive();
		TestUtil.processEvents();
	}

	public static void deleteProject(IProject workspaceProject) throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		if (workspaceProject.exists()) workspaceProject.delete(true, true, null);
		TestUtil.waitForJobs(20000);
	}

	public static INetProxyProject project() {
		return DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class).get(INetProxyProjectManager.class).getProject();
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** The Project Explorer node of the model object, found in the fully expanded tree; null if none shows it. */
	public static IProjectTreeElement node(Object modelObject) throws Exception {
		CommonNavigator explorer = (CommonNavigator) page().showView(IPageLayout.ID_PROJECT_EXPLORER);
		explorer.getCommonViewer().refresh();
		explorer.getCommonViewer().expandAll();
		TestUtil.processEvents();
		List<TreeItem> items = new ArrayList<>();
		for (TreeItem item : explorer.getCommonViewer().getTree().getItems()) collect(item, items);
		for (TreeItem item : items) {
			if (item.getData() instanceof IProjectTreeElement
					&& modelObject.equals(((IProjectTreeElement) item.getData()).getModelObject())) {
				return (IProjectTreeElement) item.getData();
			}
		}
		return null;
	}

	/** Whether the navigator view shows a node of the model object once fully expanded. */
	public static boolean viewShows(String viewId, Object modelObject) throws Exception {
		CommonNavigator view = (CommonNavigator) page().showView(viewId);
		view.getCommonViewer().refresh();
		view.getCommonViewer().expandAll();
		TestUtil.processEvents();
		List<TreeItem> items = new ArrayList<>();
		for (TreeItem item : view.getCommonViewer().getTree().getItems()) collect(item, items);
		for (TreeItem item : items) {
			if (item.getData() instanceof IProjectTreeElement
					&& modelObject.equals(((IProjectTreeElement) item.getData()).getModelObject())) return true;
		}
		return false;
	}

	/** The rows of the first table in the dialog. */
	public static List<Object> tableRows(Window dialog) {
		List<Table> tables = new ArrayList<>();
		collect(dialog.getShell(), Table.class, tables);
		List<Object> rows = new ArrayList<>();
		for (TableItem item : tables.get(0).getItems()) {
			item.getText(); // a virtual table fills its rows when they are read
			rows.add(item.getData());
		}
		return rows;
	}

	/** The first Project Explorer node of the type. */
	public static IProjectTreeElement node(Class<?> type) throws Exception {
		CommonNavigator explorer = (CommonNavigator) page().showView(IPageLayout.ID_PROJECT_EXPLORER);
		explorer.getCommonViewer().refresh();
		explorer.getCommonViewer().expandAll();
		TestUtil.processEvents();
		List<TreeItem> items = new ArrayList<>();
		for (TreeItem item : explorer.getCommonViewer().getTree().getItems()) collect(item, items);
		for (TreeItem item : items) {
			if (type.isInstance(item.getData())) return (IProjectTreeElement) item.getData();
		}
		return null;
	}

	private static void collect(TreeItem item, List<TreeItem> items) {
		items.add(item);
		for (TreeItem child : item.getItems()) collect(child, items);
	}

	/** Selects the nodes in the active Project Explorer and runs the command on them, as its context menu does. */
	public static void runOn(String command, Object... nodes) throws Exception {
		for (Object node : nodes) {
			if (node == null) throw new AssertionError("no node to run " + command + " on");
		}
		select(nodes);
		run(command);
	}

	private static CommonNavigator select(Object... nodes) throws Exception {
		CommonNavigator explorer = (CommonNavigator) page().showView(IPageLayout.ID_PROJECT_EXPLORER);
		page().activate(explorer);
		explorer.getCommonViewer().setSelection(new StructuredSelection(nodes), true);
		TestUtil.processEvents();
		return explorer;
	}

	/** The labels of the Project Explorer's context menu on the node, as it shows them. */
	public static List<String> menuLabels(Object node) throws Exception {
		Menu menu = select(node).getCommonViewer().getTree().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		List<String> labels = new ArrayList<>();
		for (MenuItem item : menu.getItems()) labels.add(item.getText());
		menu.notifyListeners(SWT.Hide, new Event());
		return labels;
	}

	public static void run(String command) throws Exception {
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(COMMANDS + command, null);
		TestUtil.waitForJobs(20000);
	}

	/** The library object with the ID, or null. */
	public static Object object(long id) {
		for (IObjectDefinition object : project().getLibrary().getObjects()) {
			if (object.getId() == id) return object;
		}
		return null;
	}

	/** The enabled text fields of the dialog, in the order they were made. */
	public static List<Text> texts(Window dialog) {
		return texts(dialog.getShell());
	}

	/** The visible, enabled text fields under the control, in the order they were made. */
	public static List<Text> texts(Control root) {
		List<Text> texts = new ArrayList<>();
		collect(root, Text.class, texts);
		texts.removeIf(t -> !t.isVisible() || !t.isEnabled());
		return texts;
	}

	/** The visible buttons of the dialog with the label, e.g. a check box. */
	public static Button button(Window dialog, String label) {
		List<Button> buttons = new ArrayList<>();
		collect(dialog.getShell(), Button.class, buttons);
		for (Button button : buttons) {
			if (button.isVisible() && label.equals(button.getText())) return button;
		}
		return null;
	}

	public static void setText(Text text, String value) {
		text.setText(value);
		text.notifyListeners(SWT.Modify, null);
	}

	public static void select(Button button, boolean selected) {
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, null);
	}

	/** Presses the dialog button with the id (IDialogConstants), as a click does. */
	public static void press(Window dialog, int buttonId) {
		List<Button> buttons = new ArrayList<>();
		collect(dialog.getShell(), Button.class, buttons);
		for (Button button : buttons) {
			if (Integer.valueOf(buttonId).equals(button.getData())) {
				if (button.isEnabled()) button.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		throw new AssertionError("no button " + buttonId);
	}

	/** The row of the view's marker tree that stands for a marker, or null while there is none. */
	public static TreeItem markerItem(IViewPart view) {
		List<Tree> trees = new ArrayList<>();
		collect(view.getSite().getShell(), Tree.class, trees);
		for (Tree tree : trees) {
			List<TreeItem> items = new ArrayList<>();
			for (TreeItem item : tree.getItems()) collect(item, items);
			for (TreeItem item : items) {
				if (item.getData() != null && item.getData().getClass().getSimpleName().equals("MarkerEntry")) return item;
			}
		}
		return null;
	}

	/** Ticks every row of the check-box trees in the shell, as the user does one by one. */
	public static void checkAll(Shell shell) {
		List<Tree> trees = new ArrayList<>();
		collect(shell, Tree.class, trees);
		for (Tree tree : trees) {
			if ((tree.getStyle() & SWT.CHECK) == 0) continue;
			List<TreeItem> items = new ArrayList<>();
			for (TreeItem item : tree.getItems()) collect(item, items);
			for (TreeItem item : items) item.setChecked(true);
		}
	}

	/** Waits for the model's delayed saves (500 ms after the last change, then a job). */
	public static void settle() throws InterruptedException {
		TestUtil.waitForJobs(20000);
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			TestUtil.processEvents();
			Thread.sleep(20);
		}
		TestUtil.waitForJobs(20000);
	}

	/** Answers the dialog with Yes or OK, whichever it offers. */
	public static void confirm(Window dialog) {
		List<Button> buttons = new ArrayList<>();
		collect(dialog.getShell(), Button.class, buttons);
		for (Button button : buttons) {
			Object id = button.getData();
			if (Integer.valueOf(IDialogConstants.YES_ID).equals(id) || Integer.valueOf(IDialogConstants.OK_ID).equals(id)) {
				button.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		throw new AssertionError("no Yes or OK in " + dialog.getShell().getText());
	}

	/** Drops the dragged nodes on the model variant node through the navigator's drop assistant, as a drag and drop does. */
	public static void dropOnVariant(Object target, Object... dragged) throws Exception {
		CommonDropAdapterAssistant assistant = new ModelVariantDropAssistant();
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DropTargetEvent.class.getClassLoader());
		Constructor<?> make = dndEvent.getDeclaredConstructor();
		make.setAccessible(true);
		Event event = (Event) make.newInstance();
		CommonNavigator explorer = (CommonNavigator) page().showView(IPageLayout.ID_PROJECT_EXPLORER);
		event.widget = explorer.getCommonViewer().getTree();
		event.display = event.widget.getDisplay();
		Constructor<DropTargetEvent> wrap = DropTargetEvent.class.getConstructor(dndEvent);
		DropTargetEvent dropEvent = wrap.newInstance(event);
		TreePath[] paths = new TreePath[dragged.length];
		for (int i = 0; i < dragged.length; i++) paths[i] = new TreePath(new Object[] { dragged[i] });
		dropEvent.data = new TreeSelection(paths);
		assistant.handleDrop(null, dropEvent, target);
		TestUtil.waitForJobs(20000);
	}

	public static boolean isEnabled(Window dialog, int buttonId) {
		List<Button> buttons = new ArrayList<>();
		collect(dialog.getShell(), Button.class, buttons);
		for (Button button : buttons) {
			if (Integer.valueOf(buttonId).equals(button.getData())) return button.isEnabled();
		}
		return false;
	}

	private static <T> void collect(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control)) found.add(type.cast(control));
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) collect(child, type, found);
		}
	}
}
