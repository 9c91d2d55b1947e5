/*
 * Tests how a user-management project appears in the workbench: its two nodes in the Project
 * Explorer and how the link helper maps an opened editor back to its node, that its perspective
 * includes the Project Explorer, and that the Group Access Matrix editor shows its table and
 * closes when the project is deleted. Each test creates a fresh project and deletes it afterwards.
 */
package com.zalsania.netxstudio.tests.usermanagement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.ui.editors.GroupRights.GroupRightsEditor;
import com.zalsania.usermanagement.ui.navigator.LinkHelper;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeElement;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The project's nodes in the Project Explorer, its perspective and the Group Access Matrix. */
public class UserManagementNavigatorTest {

	private IWebFTPUserManagementProject project;

	@BeforeEach
	public void createProject() {
		project = UserManagementProjects.create("UserManagementNavigatorTest");
	}

	@AfterEach
	public void deleteProject() throws CoreException {
		UserManagementProjects.delete(project);
	}

	@Test
	public void projectShowsItsNodesAndLinksThemToTheirEditors() throws Exception {
		// Only children whose data is an IProjectTreeElement are the project's own nodes.
		TreeItem[] nodes = Arrays.stream(UserManagementProjects.projectChildren(project))
				.filter(item -> item.getData() instanceof IProjectTreeElement).toArray(TreeItem[]::new);
		// The two nodes, in this order.
		assertArrayEquals(new String[] { "User Accounts", "Group Access Matrix" },
				Arrays.stream(nodes).map(TreeItem::getText).toArray());

		IEditorPart editor = UserManagementProjects.openFromProjectExplorer(project, "User Accounts");
		assertEquals("User Accounts", editor.getTitle());
		// The link helper maps the editor's input back to the User Accounts node, the first node.
		assertEquals(nodes[0].getData(), new LinkHelper().findSelection(editor.getEditorInput()).getFirstElement());
	}

	@Test
	public void perspectiveShowsTheProjectExplorer() {
		IWorkbenchPage page = UserManagementProjects.page();
		IPerspectiveDescriptor previous = page.getPerspective();
		// Switches to the project's perspective; finally restores the previous one so other tests
		// keep their layout.
		page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
				.findPerspectiveWithId("com.zalsania.usermanagement.ui.WebFTPUserManagementPerspective"));
		try {
			assertNotNull(page.findView(IPageLayout.ID_PROJECT_EXPLORER));
		} finally {
			page.setPerspective(previous);
		}
	}

	@Test
	public void groupAccessMatrixShowsItsTableAndClosesWithTheProject() throws Exception {
		IEditorPart editor = UserManagementProjects.openFromProjectExplorer(project, "Group Access Matrix");
		assertTrue(editor instanceof GroupRightsEditor, String.valueOf(editor));

		Table table = UserManagementProjects.find(editor.getSite().getShell(), Table.class,
				t -> t.getColumnCount() == 5 && t.isVisible()).get(0);
		assertArrayEquals(new String[] { "Application", "Administrator", "Supervisor", "User", "Anonymous" },
				Arrays.stream(table.getColumns()).map(TableColumn::getText).toArray());
		assertEquals(2, table.getItemCount());
		// Each row's data is a String array whose first cell names the application.
		assertEquals("Web Server", ((String[]) table.getItem(0).getData())[0]);
		assertEquals("FTP Server", ((String[]) table.getItem(1).getData())[0]);

		// Deletes the project with its content; the editors then close through background jobs,
		// waited for up to 20 seconds.
		project.getWorkspaceProject().delete(true, true, null);
		TestUtil.waitForJobs(20000);
		assertEquals(0, UserManagementProjects.page().getEditorReferences().length);
	}
}
