package com.zalsania.netxstudio.tests.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.FrameworkUtil;

import com.zalsania.common.report.jira.Issue;
import com.zalsania.common.report.jira.JiraCommunication;
import com.zalsania.common.report.wizard.ReportPage;
import com.zalsania.common.report.wizard.ReportPageBean;
import com.zalsania.common.util.PasswordUtil;

/**
 * The report wizard, opened by its Help menu item, mails the report and creates
 * a Jira issue with the same attachments, on the stand-ins stubs/mail and stubs/jira. The code's
 * host names point at this machine by a hosts-file line kept only while these tests run; the
 * program trusts the stand-ins' certificate through javax.net.ssl.trustStore (product/pom.xml).
 */
public class ReportWizardTest {

	/**
	 * Id of the Help menu's contribution item; runWizard picks the SWT menu item whose data is
	 * that item.
	 */
	private static final String MENU_ITEM = "com.zalsania.common.menus.report";
	private static final File HOSTS = new File("/etc/hosts");
	/**
	 * Removed in stopStandIns by equality, so the appended line and this constant must match
	 * exactly; List.remove drops only the first equal line.
	 */
	private static final String HOSTS_LINE = "127.0.0.1 smtp.gmail.com ticket.vendor.example # netX Studio report wizard tests";
	private static final String JIRA_USER = "reporter";
	private static final String JIRA_PASSWORD = "jira-secret";

	/**
	 * Temporary root holding both servers' stores and the files the first test attaches, all
	 * deleted in stopStandIns.
	 */
	private static Path store;
	/**
	 * Each process is added before its ready check, so one that fails the check is still destroyed
	 * in stopStandIns.
	 */
	private static final List<Process> standIns = new ArrayList<>();

	@BeforeAll
	static void startStandIns() throws Exception {
		List<String> hosts = new ArrayList<>(Files.readAllLines(HOSTS.toPath()));
		hosts.add(HOSTS_LINE);
		Files.write(HOSTS.toPath(), hosts);
		store = Files.createTempDirectory("report-stand-ins");
		// Scripts and certificate are found two directories above the trust store file the JVM was
		// given, under mail and jira.
		File stubs = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile().getParentFile();
		String certificate = new File(stubs, "mail/standin.pem").getPath();
		// the SMTP account MailService logs in with
		start(new File(stubs, "mail/smtp_server.py"), "--store", store.resolve("mail").toString(), "--cert", certificate,
				"--user", "report.sender@mail.example", "--password", "<SMTP_PASSWORD>");
		// The issue server is given JIRA_USER and JIRA_PASSWORD as its account; the wrong-password
		// test expects it to answer 401 to anything else.
		start(new File(stubs, "jira/jira_server.py"), "--store", store.resolve("jira").toString(), "--cert", certificate,
				"--user", JIRA_USER, "--password", JIRA_PASSWORD);
	}

	private static void start(File script, String... arguments) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList("python3", script.getPath()));
		command.addAll(Arrays.asList(arguments));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		standIns.add(process);
		// stderr is merged into stdout, and the first line must be exactly ready. readLine blocks
		// until the server prints a line; if the stream ends first it returns null and the
		// assertion fails.
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line = output.readLine();
		assertEquals("ready", line, script.getName() + " did not start");
	}

	@AfterAll
	static void stopStandIns() throws Exception {
		for (Process process : standIns) {
			process.destroy();
		}
		List<String> hosts = new ArrayList<>(Files.readAllLines(HOSTS.toPath()));
		hosts.remove(HOSTS_LINE);
		Files.write(HOSTS.toPath(), hosts);
		// Reverse path order puts each file before its parent directory, so every directory is
		// already empty when File.delete reaches it.
		try (Stream<Path> files = Files.walk(store)) {
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	@Test
	public void reportIsMailedAndFiledInJiraWithTheLogsAndBothAttachments() throws Exception {
		// a report goes with the framework log, which exists once something was logged
		Platform.getLog(FrameworkUtil.getBundle(getClass())).log(new Status(IStatus.INFO, "com.zalsania.netxstudio.tests", "report wizard test"));
		File settings = Files.writeString(store.resolve("device-settings.txt"), "device name: netX 51\r\n").toFile();
		byte[] image = new byte[3000];
		// A fixed pattern, i*7 cut to a byte (for example i=40 gives 280, stored as 24), so the
		// received attachments can be compared byte for byte.
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) (i * 7);
		}
		File screenshot = Files.write(store.resolve("screenshot.png"), image).toFile();
		int dialogReturn = runWizard(dialog -> {
			ReportPage page = (ReportPage) dialog.getCurrentPage();
			fillEverythingBut(page, null);
			// as the add-file dialog and a drop hand them on
			field(page, "bean", ReportPageBean.class).addAttachment(settings);
			field(page, "bean", ReportPageBean.class).addAttachment(screenshot);
			assertTrue(dialog.getCurrentPage().getWizard().canFinish());
			// WizardDialog's override of buttonPressed runs the finish for FINISH_ID, as a click
			// on the Finish button would.
			press(dialog, IDialogConstants.FINISH_ID);
		});
		assertEquals(Window.OK, dialogReturn);

		// The mail store must hold exactly one file, which is parsed as a MIME message.
		File[] mails = store.resolve("mail").toFile().listFiles();
		assertEquals(1, mails.length);
		MimeMessage mail;
		try (InputStream in = new FileInputStream(mails[0])) {
			mail = new MimeMessage(Session.getInstance(new Properties()), in);
		}
		assertEquals("Device not found", mail.getSubject());
		assertEquals("support@company.example", mail.getAllRecipients()[0].toString());
		assertEquals("reporter@customer.example", mail.getFrom()[0].toString());
		Multipart parts = (Multipart) mail.getContent();
		Map<String, byte[]> mailed = new HashMap<>();
		// Every body part but the last is read as an attachment keyed by its file name. The last
		// part is taken as the text body, so this relies on the order of the parts.
		for (int i = 0; i < parts.getCount() - 1; i++) {
			BodyPart part = parts.getBodyPart(i);
			mailed.put(part.getFileName(), part.getInputStream().readAllBytes());
		}
		String body = (String) parts.getBodyPart(parts.getCount() - 1).getContent();
		assertTrue(body.contains("Summary:\r\nDevice not found\r\n"), body);
		assertTrue(body.contains("Description:\r\nThe scan finds no device.\r\n"), body);
		assertTrue(body.contains("com.zalsania.common - 1.0.0"), body);
		// the program's file version through kernel32 and version (stubs/native)
		assertTrue(body.matches("(?s).*\r\nnetX Studio version: \\d+\\.\\d+\\.\\d+\\.\\d+\r\n.*"), body);
		// The framework log arrives as .log beside the two added files.
		assertEquals(new HashSet<>(Arrays.asList(".log", "device-settings.txt", "screenshot.png")), mailed.keySet());
		assertArrayEquals(Files.readAllBytes(settings.toPath()), mailed.get("device-settings.txt"));
		assertArrayEquals(image, mailed.get("screenshot.png"));

		File[] issues = store.resolve("jira").toFile().listFiles();
		assertEquals(1, issues.length);
		// The issue store was created empty in startStandIns, and the 401 test adds nothing to it,
		// so this is the first issue key.
		assertEquals("NXSTUWEB-1", issues[0].getName());
		String issue = Files.readString(issues[0].toPath().resolve("issue.json"));
		assertTrue(issue.contains("\"summary\": \"Device not found\""), issue);
		File attachments = new File(issues[0], "attachments");
		assertEquals(mailed.keySet(), new HashSet<>(Arrays.asList(attachments.list())));
		// the log grows while the report goes out: the added files are compared
		assertArrayEquals(Files.readAllBytes(settings.toPath()), Files.readAllBytes(new File(attachments, "device-settings.txt").toPath()));
		assertArrayEquals(image, Files.readAllBytes(new File(attachments, "screenshot.png").toPath()));

		// the Jira user and the encrypted password stay in the preferences
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode("com.zalsania.common");
		assertEquals(JIRA_USER, preferences.get("com.zalsania.common.usernamePrefKey", null));
		String stored = preferences.get("com.zalsania.common.passwordPrefKey", null);
		// The stored password must differ from the plain one and decrypt back to it.
		assertNotEquals(JIRA_PASSWORD, stored);
		assertEquals(JIRA_PASSWORD, PasswordUtil.decrypt(stored));
	}

	@Test
	public void pageRefusesToFinishWithAnEmptyTitle() throws Exception {
		// All fields but the title are filled, so the page must be incomplete until the title is
		// typed; the dialog is then closed without finishing.
		runWizard(dialog -> {
			ReportPage page = (ReportPage) dialog.getCurrentPage();
			fillEverythingBut(page, "txtTitle");
			assertFalse(page.isPageComplete());
			assertFalse(page.getWizard().canFinish());
			type(page, "txtTitle", "Device not found");
			assertTrue(page.getWizard().canFinish());
			dialog.close();
		});
	}

	@Test
	public void jiraAnswerOtherThan201GivesTheCodesError() throws Exception {
		JiraCommunication jira = new JiraCommunication();
		jira.setBasicAuthentication(JIRA_USER, "wrong password");
		Issue issue = new Issue();
		issue.setTitle("Device not found");
		issue.setDescription("The scan finds no device.");
		// Listing the store before and after shows that the refused request filed nothing.
		String[] before = store.resolve("jira").toFile().list();
		RuntimeException error = assertThrows(RuntimeException.class, () -> jira.sendIssue(issue));
		assertEquals("Failed : HTTP error code : 401", error.getMessage());
		assertArrayEquals(before, store.resolve("jira").toFile().list());
	}

	/**
	 * Selects the Help menu's item; the wizard dialog it opens is handed to the driver once it is
	 * up. A failing driver cancels the dialog, and its failure is thrown here.
	 */
	private static int runWizard(Consumer<WizardDialog> driver) throws Exception {
		Display display = Display.getCurrent();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		AtomicReference<WizardDialog> opened = new AtomicReference<>();
		// notifyListeners below does not return while a blocking dialog is open, so the driver has
		// to run from the dialog's own event loop. Posting the search twice puts it on a pass of
		// the loop after the one that opens the wizard.
		display.asyncExec(() -> display.asyncExec(() -> {
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof WizardDialog) {
					opened.set((WizardDialog) shell.getData());
				}
			}
			// With no wizard found, the failure is recorded and thrown at the end, before the
			// missing dialog would be used.
			if (opened.get() == null) {
				failure.set(new AssertionError("the command opened no wizard"));
				return;
			}
			try {
				driver.accept(opened.get());
			} catch (Throwable t) {
				failure.set(t);
				// Closing the dialog ends its event loop, so the menu selection returns and the
				// stored failure is thrown.
				opened.get().close();
			}
		}));
		// whatever dialog is still open after a minute (such as the code's error message) is closed
		Runnable watchdog = () -> {
			for (Shell shell : display.getShells()) {
				// The workbench window's own shell is left open. compareAndSet keeps an earlier
				// driver failure as the one reported.
				if (shell.getData() instanceof Window && shell != PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()) {
					failure.compareAndSet(null, new AssertionError("still open: " + shell.getText()));
					((Window) shell.getData()).close();
				}
			}
		};
		display.timerExec(60000, watchdog);
		try {
			MenuManager help = (MenuManager) ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow())
					.getMenuBarManager().find("help");
			// A Show event lets the menu manager fill the SWT menu before its items are searched.
			help.getMenu().notifyListeners(SWT.Show, new Event());
			IContributionItem report = help.find(MENU_ITEM);
			MenuItem item = Arrays.stream(help.getMenu().getItems()).filter(i -> i.getData() == report).findFirst().get();
			item.notifyListeners(SWT.Selection, new Event());
		} finally {
			// timerExec with -1 cancels the watchdog once the selection returns, so it cannot fire
			// during a later test.
			display.timerExec(-1, watchdog);
		}
		// Exceptions are rethrown as they are, and any other recorded throwable is cast to Error.
		if (failure.get() instanceof Exception) throw (Exception) failure.get();
		if (failure.get() != null) throw (Error) failure.get();
		// Window.OK after Finish, the code of closing otherwise.
		return opened.get().getReturnCode();
	}

	/**
	 * left names the one text field to skip; null fills them all. Each check box is selected and
	 * then sent a Selection event, because setSelection alone fires none and the page's listeners
	 * would not see the change.
	 */
	private static void fillEverythingBut(ReportPage page, String left) {
		String[][] values = { { "txtTitle", "Device not found" }, { "txtDescription", "The scan finds no device." },
				{ "txtName", "Rita Reporter" }, { "txtEmail", "reporter@customer.example" },
				{ "txtPhone", "+49 6190 0" }, { "txtOs", "Linux x64" }, { "txtUsername", JIRA_USER },
				{ "txtPassword", JIRA_PASSWORD } };
		for (String[] value : values) {
			if (!value[0].equals(left)) type(page, value[0], value[1]);
		}
		for (String check : new String[] { "chkSendMail", "chkCreateJira" }) {
			Button button = field(page, check, Button.class);
			button.setSelection(true);
			button.notifyListeners(SWT.Selection, new Event());
		}
	}

	private static void type(ReportPage page, String name, String value) {
		field(page, name, Text.class).setText(value);
	}

	private static void press(WizardDialog dialog, int buttonId) {
		try {
			// buttonPressed is protected in Dialog, so it is looked up there and made accessible.
			// invoke still dispatches to WizardDialog's override.
			Method buttonPressed = org.eclipse.jface.dialogs.Dialog.class.getDeclaredMethod("buttonPressed", int.class);
			buttonPressed.setAccessible(true);
			buttonPressed.invoke(dialog, buttonId);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T field(Object owner, String name, Class<T> type) {
		try {
			// getDeclaredField finds only fields declared on the owner's own class, not inherited
			// ones. cast throws ClassCastException if the value has another type.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return type.cast(field.get(owner));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
