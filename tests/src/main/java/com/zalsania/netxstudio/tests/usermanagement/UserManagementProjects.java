package com.zalsania.netxstudio.tests.usermanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.usermanagement.core.WebFTPUserManagementCore;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Creates and deletes the user-management project of a test and reads the files it produces. */
final class UserManagementProjects {

	private UserManagementProjects() {
	}

	/** Creates the project as the solution wizard does and waits until the project manager has made it active. */
	static IWebFTPUserManagementProject create(String name) {
		WebFTPUserManagementCore.getDefault().getProjectManager().createProject(name, null);
		TestUtil.waitForJobs(20000);
		// what the solution template's ReloadProjectUtil does once the project loaded without errors
		NetProxyPlugin.getDefault().setNeedReload(false);
		IWebFTPUserManagementProject project = WebFTPUserManagementCore.getDefault().getProjectManager().getProject();
		assertNotNull(project);
		assertEquals(name, project.getWorkspaceProject().getName());
		return project;
	}

	static void delete(IWebFTPUserManagementProject project) throws CoreException {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		if (project.getWorkspaceProject().exists()) {
			project.getWorkspaceProject().delete(true, true, null);
		}
		TestUtil.waitForJobs(20000);
	}

	/**
	 * Closes, as the user does, the "Project Open Errors" lists that each solution template queues on
	 * a load error, and returns once what was queued before this call has run.
	 */
	static void closeLoadErrorLists() {
		Display display = Display.getCurrent();
		boolean[] reached = new boolean[1];
		boolean[] returned = new boolean[1];
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (!shell.isDisposed() && shell.isVisible() && "Project Open Errors".equals(shell.getText())) {
						((Window) shell.getData()).close();
					}
				}
				if (!returned[0]) {
					display.timerExec(50, this);
				}
			}
		});
		// each list's open() runs the event loop until it is closed: the lists open inside each other,
		// so the outer loop's step that opened the first one returns only once all of them are closed
		display.asyncExec(() -> reached[0] = true);
		while (!reached[0]) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		returned[0] = true;
	}

	/** The UserAccount elements of UserAccounts.xml by user name, each as its attributes. */
	static Map<String, Element> readAccounts(IWebFTPUserManagementProject project) throws Exception {
		Map<String, Element> accounts = new LinkedHashMap<>();
		try (InputStream in = project.getUserAccountsFile().getContents(true)) {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement()
					.getElementsByTagName("UserAccount");
			for (int i = 0; i < list.getLength(); i++) {
				Element account = (Element) list.item(i);
				accounts.put(account.getAttribute("username"), account);
			}
		}
		return accounts;
	}

	/** Runs a full build of the project and returns Output/security.cfg. */
	static String buildSecurityConfig(IWebFTPUserManagementProject project) throws Exception {
		IProject workspaceProject = project.getWorkspaceProject();
		workspaceProject.build(IncrementalProjectBuilder.FULL_BUILD, null);
		TestUtil.waitForJobs(20000);
		IFile file = workspaceProject.getFile("Output/security.cfg");
		try (InputStream in = file.getContents(true)) {
			return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
		}
	}

	/** The controls of the given type under the given one, in tree order, that match the filter. */
	static <T extends Control> List<T> find(Control root, Class<T> type, Predicate<T> filter) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root) && filter.test(type.cast(root))) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type, filter));
			}
		}
		return found;
	}

	/** Sends the event a user's click or key press gives. */
	static void send(Widget widget, int type, Widget item) {
		Event event = new Event();
		event.item = item;
		widget.notifyListeners(type, event);
	}

	static void click(Widget widget) {
		send(widget, SWT.Selection, null);
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static CommonViewer projectExplorer() throws PartInitException {
		TestUtil.leaveWelcomePage();
		return ((CommonNavigator) page().showView(IPageLayout.ID_PROJECT_EXPLORER)).getCommonViewer();
	}

	/** The tree items under the project in the Project Explorer, once it is expanded. */
	static TreeItem[] projectChildren(IWebFTPUserManagementProject project) throws PartInitException {
		CommonViewer viewer = projectExplorer();
		viewer.refresh();
		viewer.expandToLevel(project.getWorkspaceProject(), 1);
		for (TreeItem item : viewer.getTree().getItems()) {
			if (project.getWorkspaceProject().equals(item.getData())) {
				return item.getItems();
			}
		}
		return fail("project not in the Project Explorer");
	}

	/** Double-clicks the project's tree node of that name and returns the editor that is then active. */
	static IEditorPart openFromProjectExplorer(IWebFTPUserManagementProject project, String node) throws PartInitException {
		for (TreeItem item : projectChildren(project)) {
			if (node.equals(item.getText())) {
				item.getParent().setSelection(item);
				send(item.getParent(), SWT.Selection, item);
				send(item.getParent(), SWT.DefaultSelection, item);
				TestUtil.processEvents();
				return page().getActiveEditor();
			}
		}
		return fail("no node " + node);
	}
}
