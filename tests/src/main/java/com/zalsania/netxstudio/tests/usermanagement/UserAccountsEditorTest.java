package com.zalsania.netxstudio.tests.usermanagement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.common.util.PasswordUtil;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.ui.editors.UserAccounts.UserAccountDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** Job 35: the User Accounts editor adds, checks and removes accounts; the build (job 34) follows its changes. */
public class UserAccountsEditorTest {

	private IWebFTPUserManagementProject project;
	private Control editorArea;
	private Table table;

	@BeforeEach
	public void openEditor() throws Exception {
		project = UserManagementProjects.create("UserAccountsEditorTest");
		IEditorPart editor = UserManagementProjects.openFromProjectExplorer(project, "User Accounts");
		assertEquals("com.zalsania.usermanagement.ui.editors.UserAccounts", editor.getSite().getId());
		table = UserManagementProjects.find(editor.getSite().getShell(), Table.class,
				t -> t.isVisible() && t.getColumnCount() == 4 && "Administrator".equals(t.getColumn(1).getText())).get(0);
		editorArea = table.getParent().getParent();
	}

	@AfterEach
	public void deleteProject() throws CoreException {
		UserManagementProjects.delete(project);
	}

	private static Button button(Control root, String text) {
		return UserManagementProjects.find(root, Button.class, b -> text.equals(b.getText())).get(0);
	}

	private static void check(Button button) {
		button.setSelection(true);
		UserManagementProjects.click(button);
	}

	/** Presses the editor's button and works the account dialog it opens as a user would. */
	private void pressAndWorkDialog(String buttonText, Consumer<UserAccountDialog> user) {
		List<Throwable> failures = new ArrayList<>();
		Display display = Display.getCurrent();
		display.asyncExec(new Runnable() {
			int tries;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof UserAccountDialog) {
						UserAccountDialog dialog = (UserAccountDialog) shell.getData();
						try {
							user.accept(dialog);
						} catch (Throwable t) {
							failures.add(t);
							dialog.close();
						}
						return;
					}
				}
				if (tries++ < 100) {
					display.timerExec(50, this);
				}
			}
		});
		UserManagementProjects.click(button(editorArea, buttonText));
		if (!failures.isEmpty()) {
			throw new AssertionError(failures.get(0));
		}
	}

	/** The user name field, then the password field. */
	private static List<Text> fields(UserAccountDialog dialog) {
		return UserManagementProjects.find(dialog.getShell(), Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0);
	}

	@Test
	public void addedUserIsSavedBuiltAndRemovedAgain() throws Exception {
		pressAndWorkDialog("Add...", dialog -> {
			fields(dialog).get(0).setText("bob");
			fields(dialog).get(1).setText("secret");
			check(button(dialog.getShell(), "Administrator"));
			UserManagementProjects.click(button(dialog.getShell(), IDialogConstants.OK_LABEL));
		});
		assertEquals(2, table.getItemCount());
		Element bob = UserManagementProjects.readAccounts(project).get("bob");
		assertEquals("5", bob.getAttribute("roles"));
		assertEquals("secret", PasswordUtil.decrypt(bob.getAttribute("password")));
		assertTrue(UserManagementProjects.buildSecurityConfig(project)
				.endsWith("\nbob;" + UserManagementProjectTest.digest("bob:netX:secret") + ";admin,user;\n"));

		Button remove = button(editorArea, "Remove");
		table.setSelection(0);
		UserManagementProjects.send(table, SWT.Selection, table.getItem(0));
		assertFalse(remove.isEnabled(), "the admin account is not removable");
		table.setSelection(1);
		UserManagementProjects.send(table, SWT.Selection, table.getItem(1));
		UserManagementProjects.click(remove);

		assertArrayEquals(new Object[] { "admin" }, UserManagementProjects.readAccounts(project).keySet().toArray());
		assertFalse(UserManagementProjects.buildSecurityConfig(project).contains("bob"));
	}

	@Test
	public void userNameWithSeparatorOrReservedNameIsRefused() throws Exception {
		List<Object> seen = new ArrayList<>();
		pressAndWorkDialog("Add...", dialog -> {
			Button ok = button(dialog.getShell(), IDialogConstants.OK_LABEL);
			fields(dialog).get(1).setText("secret");
			for (String name : new String[] { "a;b", "admin", " carol", "carol" }) {
				fields(dialog).get(0).setText(name);
				seen.add(ok.isEnabled());
				seen.add(dialog.getErrorMessage());
			}
			UserManagementProjects.click(button(dialog.getShell(), IDialogConstants.CANCEL_LABEL));
		});
		assertEquals(List.of(false, "The user name must not contain ';'.", false, "The user name 'admin' is reserved.",
				false, "The user name must not begin or end with a space."), seen.subList(0, 6));
		assertEquals(true, seen.get(6));
		assertNull(seen.get(7));
		assertEquals(1, table.getItemCount());
	}
}
