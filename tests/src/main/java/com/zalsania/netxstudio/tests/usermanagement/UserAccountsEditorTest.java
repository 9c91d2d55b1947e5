/*
 * Tests the User Accounts editor of a user-management project: before each test a project is
 * created and the editor is opened from the Project Explorer, and its four-column accounts table
 * is located. Dialogs are worked by pressAndWorkDialog, which queues a polling task before
 * clicking the editor button, because the click does not return until the modal dialog closes.
 * Results are checked in the widgets, in the stored account file through
 * UserManagementProjects.readAccounts and in the built security configuration. The project is
 * deleted after each test.
 */
package com.zalsania.netxstudio.tests.usermanagement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.common.util.PasswordUtil;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.ui.editors.UserAccounts.UserAccountDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.forms.widgets.FormText;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** The User Accounts editor adds, checks and removes accounts; the build follows its changes; its Help button shows its context help. */
public class UserAccountsEditorTest {

	/**
	 * Fresh project per test, deleted in deleteProject.
	 */
	private IWebFTPUserManagementProject project;
	private Control editorArea;
	/**
	 * The accounts table: visible, four columns, the second titled Administrator.
	 */
	private Table table;

	@BeforeEach
	public void openEditor() throws Exception {
		project = UserManagementProjects.create("UserAccountsEditorTest");
		IEditorPart editor = UserManagementProjects.openFromProjectExplorer(project, "User Accounts");
		assertEquals("com.zalsania.usermanagement.ui.editors.UserAccounts", editor.getSite().getId());
		table = UserManagementProjects.find(editor.getSite().getShell(), Table.class,
				t -> t.isVisible() && t.getColumnCount() == 4 && "Administrator".equals(t.getColumn(1).getText())).get(0);
		// Two levels above the table is used as the root for the editor's buttons, so lookups stay
		// inside the editor and do not reach the dialog's shell.
		editorArea = table.getParent().getParent();
	}

	@AfterEach
	public void deleteProject() throws CoreException {
		UserManagementProjects.delete(project);
	}

	/**
	 * Returns the first button with exactly this text; with no match get(0) throws.
	 */
	private static Button button(Control root, String text) {
		return UserManagementProjects.find(root, Button.class, b -> text.equals(b.getText())).get(0);
	}

	private static void check(Button button) {
		// setSelection alone fires no event, so the click is sent afterwards to run the box's
		// listeners.
		button.setSelection(true);
		UserManagementProjects.click(button);
	}

	/** Presses the editor's button and works the account dialog it opens as a user would. */
	private void pressAndWorkDialog(String buttonText, Consumer<UserAccountDialog> user) {
		List<Throwable> failures = new ArrayList<>();
		Display display = Display.getCurrent();
		// Queued before the click; it first runs inside the dialog's event loop and retries every
		// 50 ms up to 100 times, about five seconds.
		display.asyncExec(new Runnable() {
			int tries;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					// The dialog is recognized by its shell data being a UserAccountDialog.
					if (shell.getData() instanceof UserAccountDialog) {
						UserAccountDialog dialog = (UserAccountDialog) shell.getData();
						try {
							user.accept(dialog);
						} catch (Throwable t) {
							// On failure the dialog is closed so the click below returns; on
							// success the action itself must press OK or Cancel.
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
		// Only the first failure is rethrown, and only after the dialog has closed.
		if (!failures.isEmpty()) {
			throw new AssertionError(failures.get(0));
		}
	}

	/** The user name field, then the password field. */
	private static List<Text> fields(UserAccountDialog dialog) {
		// Only editable Text fields, in widget order; the dialog's read-only fields are left out.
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
		// Two rows: the default admin account and bob.
		assertEquals(2, table.getItemCount());
		Element bob = UserManagementProjects.readAccounts(project).get("bob");
		// The same account appears as roles "5" in the store and as the "admin,user" list in the
		// build below.
		assertEquals("5", bob.getAttribute("roles"));
		assertEquals("secret", PasswordUtil.decrypt(bob.getAttribute("password")));
		// The build ends with bob's line: name, MD5 digest of "bob:netX:secret", role list.
		assertTrue(UserManagementProjects.buildSecurityConfig(project)
				.endsWith("\nbob;" + UserManagementProjectTest.digest("bob:netX:secret") + ";admin,user;\n"));

		Button remove = button(editorArea, "Remove");
		// Selecting alone fires no event, so send delivers the Selection the editor listens to for
		// enabling Remove.
		table.setSelection(0);
		UserManagementProjects.send(table, SWT.Selection, table.getItem(0));
		// Row 0 is the admin account, which is not removable.
		assertFalse(remove.isEnabled(), "the admin account is not removable");
		table.setSelection(1);
		UserManagementProjects.send(table, SWT.Selection, table.getItem(1));
		UserManagementProjects.click(remove);

		// Only admin is left in the store after the removal.
		assertArrayEquals(new Object[] { "admin" }, UserManagementProjects.readAccounts(project).keySet().toArray());
		assertFalse(UserManagementProjects.buildSecurityConfig(project).contains("bob"));
	}

	@Test
	public void addDialogOffersAFreeUserName() throws Exception {
		List<String> offered = new ArrayList<>();
		pressAndWorkDialog("Add...", dialog -> {
			offered.add(fields(dialog).get(0).getText());
			UserManagementProjects.click(button(dialog.getShell(), IDialogConstants.CANCEL_LABEL));
		});
		// With only admin present the dialog fills the name field with user_1.
		assertEquals(List.of("user_1"), offered);
	}

	@Test
	public void userNameWithSeparatorOrReservedNameIsRefused() throws Exception {
		List<Object> seen = new ArrayList<>();
		pressAndWorkDialog("Add...", dialog -> {
			Button ok = button(dialog.getShell(), IDialogConstants.OK_LABEL);
			// A password is set first so that only the name decides whether OK is enabled.
			fields(dialog).get(1).setText("secret");
			// Each name's OK state and error message are recorded in pairs: three refused names,
			// then a valid one.
			for (String name : new String[] { "a;b", "admin", " carol", "carol" }) {
				fields(dialog).get(0).setText(name);
				seen.add(ok.isEnabled());
				seen.add(dialog.getErrorMessage());
			}
			UserManagementProjects.click(button(dialog.getShell(), IDialogConstants.CANCEL_LABEL));
		});
		assertEquals(List.of(false, "The user name must not contain ';'.", false, "The user name 'admin' is reserved.",
				false, "The user name must not begin or end with a space."), seen.subList(0, 6));
		// carol is accepted: OK enabled and no error message.
		assertEquals(true, seen.get(6));
		assertNull(seen.get(7));
		// Cancel added nothing, so only the admin row remains.
		assertEquals(1, table.getItemCount());
	}

	/** What a FormText shows: the text of its model, which FormText has no getter for. */
	private static String shownText(FormText text) {
		try {
			// FormText keeps its content in a private field named model; reflection reads it and
			// calls its getAccessibleText.
			Field model = FormText.class.getDeclaredField("model");
			model.setAccessible(true);
			Object shown = model.get(text);
			return (String) shown.getClass().getMethod("getAccessibleText").invoke(shown);
		} catch (ReflectiveOperationException e) {
			// Any reflective failure fails the test instead of passing silently.
			throw new AssertionError(e);
		}
	}

	/** The editor's Help button opens the platform's Help view on the help of its context id (012's contexts.xml). */
	@Test
	public void helpButtonShowsTheContextHelpOfItsContextId() {
		IContext context = HelpSystem.getContext("com.zalsania.usermanagement.ui.UserAccountsEditorHelp");
		// Without this context the rest of the test could not check the Help view.
		assertNotNull(context, "012's contexts.xml is not loaded");
		List<ToolItem> helpButtons = new ArrayList<>();
		for (ToolBar bar : UserManagementProjects.find(table.getShell(), ToolBar.class, ToolBar::isVisible)) {
			for (ToolItem item : bar.getItems()) {
				if ("Help".equals(item.getToolTipText())) {
					helpButtons.add(item);
				}
			}
		}
		// Exactly one visible toolbar item with the tooltip Help must exist in the window.
		assertEquals(1, helpButtons.size(), "the User Accounts editor's Help button");
		// as when the user clicks in the window: it is the active shell (the virtual display has no window manager to do it)
		table.getShell().forceActive();
		// Waits up to five seconds for the window to become the active shell before clicking.
		TestUtil.waitFor(() -> table.getShell() == Display.getCurrent().getActiveShell(), 5000);
		UserManagementProjects.click(helpButtons.get(0));

		// A visible FormText whose text contains the context's description counts as showing it.
		Predicate<FormText> showsContext = text -> text.isVisible() && shownText(text).contains(context.getText());
		// The Help view fills in asynchronously, so it waits up to ten seconds.
		TestUtil.waitFor(() -> !UserManagementProjects.find(table.getShell(), FormText.class, showsContext).isEmpty(), 10000);
		IViewPart helpView = UserManagementProjects.page().findView("org.eclipse.help.ui.HelpView");
		assertNotNull(helpView, "the Help view did not open");
		List<FormText> shown = UserManagementProjects.find(table.getShell(), FormText.class, showsContext);
		// The view is hidden before the count is asserted, so it is closed whichever way the
		// assertion goes.
		UserManagementProjects.page().hideView(helpView);
		assertEquals(1, shown.size(), "the Help view does not show the context's description: " + context.getText());
	}
}
