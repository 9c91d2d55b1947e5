/*
 * Drives netPROXY UI features end to end in the running workbench, each test on its own workspace
 * project made by NetProxyUiFixture.createProject and deleted again by deleteProject. A test
 * changes the model through project(), waits for the jobs that react to it, then checks markers,
 * views, an exported file or stored preferences. Dialogs that the code under test opens are
 * answered by handlers registered with DialogWatcher before the step that opens them.
 */
package com.zalsania.netxstudio.tests.netproxyui;

import static com.zalsania.netxstudio.tests.netproxyui.NetProxyUiFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
import com.zalsania.netproxy.core.devicemodel.NewDeviceModelParameters;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.utils.ZalsaniaHyperlinkDialog;
import com.zalsania.netproxy.ui.editors.vendorInformationEditor.VendorInformationEditor;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsDialog;
import com.zalsania.netxstudio.tests.DialogWatcher;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.netxstudio.tests.TestUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IPageLayout;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Validation alerts, the build-failed notice, the HTML project description,
 * the preference page and the Basic licence. Model types appear only in local variables and are handed on as themselves:
 * the runner reads and verifies this class before the program has started.
 */
public class ProjectJobsTest {

	/**
	 * Made fresh before each test and deleted after it; the name ends in System.nanoTime, so no
	 * two tests share a project.
	 */
	private IProject workspaceProject;

	@BeforeEach
	public void newProject() throws Exception {
		// createProject waits up to 20 s for jobs and clears the plugin's reload flag, so
		// project() returns the loaded model when a test begins.
		workspaceProject = NetProxyUiFixture.createProject();
	}

	@AfterEach
	public void removeProject() throws Exception {
		// Editors are closed first without saving, so an editor a test opened, such as the vendor
		// information editor, is not left on a deleted project.
		NetProxyUiFixture.deleteProject(workspaceProject);
	}

	/** An invalid vendor name becomes an error marker, the Alerts view lists it and Go to opens the vendor information editor. */
	@Test
	public void validationErrorIsAnAlertThatLeadsToItsEditor() throws Exception {
		// A name with brackets is expected to fail validation; after the wait exactly one error
		// marker must exist.
		project().getVendorDetails().getVendorInformation().setVendorName("Vendor [1]");
		TestUtil.waitForJobs(20000);

		// Subtypes included and DEPTH_INFINITE, so a marker on any resource inside the project
		// counts, not only one on the project itself.
		IMarker[] markers = workspaceProject.findMarkers("com.zalsania.netproxy.ui.markers.error", true, IResource.DEPTH_INFINITE);
		assertEquals(1, markers.length);
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertTrue(markers[0].isSubtypeOf(IMarker.PROBLEM), "the Problems view shows it too");

		IViewPart alerts = page().showView("com.zalsania.netproxy.ui.alertsView");
		// The Alerts view fills its tree later, so the loop polls for up to 10 s, waiting at most
		// 2 s for jobs per round, until markerItem finds a row whose data is a MarkerEntry.
		TreeItem item = null;
		long end = System.currentTimeMillis() + 10000;
		while (item == null && System.currentTimeMillis() < end) {
			TestUtil.waitForJobs(2000);
			item = markerItem(alerts);
		}
		assertNotNull(item, "the Alerts view lists the marker");
		// Tree.setSelection sends no SWT.Selection event, so the event carrying the item is sent
		// by hand for the view's listeners to see the row as chosen.
		Tree tree = item.getParent();
		tree.setSelection(item);
		Event selected = new Event();
		selected.item = item;
		tree.notifyListeners(SWT.Selection, selected);
		// The Alerts view is made the active part before the command runs, so the handler works on
		// the row chosen there.
		page().activate(alerts);
		TestUtil.processEvents();
		run("goToCommand");
		assertTrue(page().getActiveEditor() instanceof VendorInformationEditor, String.valueOf(page().getActiveEditor()));
	}

	/** A build that fails on a project with alerts shows the notice and opens the Problems view. */
	@Test
	public void failedBuildShowsTheNoticeAndTheProblems() throws Exception {
		// Same pattern as in the first test, so the project has an alert when the build runs.
		project().getVendorDetails().getVendorInformation().setVendorName("Vendor [2]");
		TestUtil.waitForJobs(20000);
		// Hidden first so the loop below can tell that the failed build opened it again.
		page().hideView(page().findView(IPageLayout.ID_PROBLEM_VIEW));
		AtomicReference<String> notice = new AtomicReference<>();
		// Set up before the build, which triggers the notice; the title is kept for the check and
		// confirm presses Yes or OK.
		DialogWatcher.expect(MessageDialog.class, dialog -> {
			notice.set(dialog.getShell().getText());
			confirm(dialog);
		});
		// FULL_BUILD runs the builders even though no resource changed since the last build.
		workspaceProject.build(IncrementalProjectBuilder.FULL_BUILD, null);
		long end = System.currentTimeMillis() + 10000;
		while (page().findView(IPageLayout.ID_PROBLEM_VIEW) == null && System.currentTimeMillis() < end) {
			TestUtil.waitForJobs(1000);
		}
		assertEquals("Errors in project", notice.get());
		assertNotNull(page().findView(IPageLayout.ID_PROBLEM_VIEW), "the Problems view is open");
	}

	/** The export wizard writes <folder>/<project>.html with the chosen parts of the project. */
	@Test
	public void projectDescriptionIsExportedAsHtml() throws Exception {
		project().getVendorDetails().getVendorInformation().setVendorName("Export Vendor");
		// The wizard is expected to write <project name>.html into this folder, which the check
		// below looks for.
		File folder = Files.createTempDirectory("npxexport").toFile();
		IWorkbenchWizard wizard = PlatformUI.getWorkbench().getExportWizardRegistry()
				.findWizard("com.zalsania.netproxy.ui.wizards.exportProjectDescription").createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		String path = folder.getAbsolutePath();
		DialogWatcher.expect(WizardDialog.class, dialog -> {
			// The first visible, enabled text field is taken as the target folder; checkAll ticks
			// every part so the vendor details section is written, and press fires Finish only if
			// it is enabled.
			setText(texts(dialog).get(0), path);
			checkAll(dialog.getShell());
			press(dialog, IDialogConstants.FINISH_ID);
		});
		// open() returns only after the handler has pressed Finish and the dialog closed, so the
		// file is read afterwards.
		new WizardDialog(page().getWorkbenchWindow().getShell(), wizard).open();

		File html = new File(folder, workspaceProject.getName() + ".html");
		assertTrue(html.exists(), html.toString());
		String text = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("Export Vendor"), text);
		assertTrue(text.contains("Vendor details"), text);
		// The file goes first because File.delete does not remove a folder that still has content.
		html.delete();
		folder.delete();
	}

	/**
	 * The preference page keeps "do not show the affected elements dialog" in the workbench
	 * preferences, and writes the language preference to config.ini as osgi.nl.
	 */
	@Test
	public void preferencePageStoresTheAffectedElementsChoice() throws Exception {
		String key = "com.zalsania.netproxy.ui.dialogs.affectedElements.dontshow";
		String localeKey = "com.zalsania.netproxy.ui.preferences.localeSettings";
		// The choice must start unset, or the check after OK would prove nothing.
		assertFalse(PlatformUI.getPreferenceStore().getBoolean(key));
		// The bytes are kept so the finally block can put config.ini back exactly as it was.
		File configIni = new File(new URL(System.getProperty("osgi.configuration.area")).getPath(), "config.ini");
		byte[] config = Files.readAllBytes(configIni.toPath());
		// Set before the dialog opens so that its OK writes "fr" to config.ini as osgi.nl.
		PlatformUI.getPreferenceStore().setValue(localeKey, "fr");
		String label = UiMessages.PREFS_DO_NOT_SHOW_CONFIG_DIALOG;
		DialogWatcher.expect(PreferenceDialog.class, dialog -> {
			// The check box is found by its visible label, and select sends Selection so the page
			// notices the change.
			select(button(dialog, label), true);
			press(dialog, IDialogConstants.OK_ID);
		});
		PreferencesUtil.createPreferenceDialogOn(page().getWorkbenchWindow().getShell(),
				"com.zalsania.netproxy.ui.preferences.NetXStudioPreferencePage", null, null).open();
		try {
			assertTrue(PlatformUI.getPreferenceStore().getBoolean(key));
			assertFalse(AffectedElementsDialog.shouldShow());
			Properties written = new Properties();
			try (InputStream in = Files.newInputStream(configIni.toPath())) {
				written.load(in);
			}
			assertEquals("fr", written.getProperty("osgi.nl"));
		} finally {
			// Runs even when an assertion fails, restoring config.ini and the locale key.
			Files.write(configIni.toPath(), config);
			PlatformUI.getPreferenceStore().setToDefault(localeKey);
			// stored back as the page's OK stores it: the program saves its preferences for the next start
			PlatformUI.getPreferenceStore().setValue(key, false);
			((IPersistentPreferenceStore) PlatformUI.getPreferenceStore()).save();
		}
	}

	/** Under the Basic licence (the property is unset) a project with two device models is an engineering project: it is closed and the notice tells so. */
	@Test
	public void basicLicenceRefusesAProjectWithTwoDeviceModels() throws Exception {
		// Fails early if the property is set, since the test relies on Basic licence behaviour.
		assertNull(System.getProperty("com.zalsania.netic.license.basic"));
		IApplicationModel appModel = project().getAppModel();
		IDeviceModelManager deviceModels = project().getDeviceModelManager();
		// Two variants, V1 and V2, each get one device model, with two different protocols.
		deviceModels.addNewDeviceModel(FieldbusProtocol.ETHERNET_IP, appModel.addModelVariant("V1"),
				new NewDeviceModelParameters(false, null, false, null, false, null));
		deviceModels.addNewDeviceModel(FieldbusProtocol.PROFINET_IO, appModel.addModelVariant("V2"),
				new NewDeviceModelParameters(false, null, false, null, false, null));
		// settle waits for jobs, pumps events for a full second to pass the 500 ms save delay,
		// then waits for the save job, so both models are stored before the reload.
		settle();

		AtomicReference<String> notice = new AtomicReference<>();
		// Registered before the reload, which is what shows the licence notice.
		DialogWatcher.expect(ZalsaniaHyperlinkDialog.class, dialog -> {
			notice.set(dialog.getShell().getText());
			confirm(dialog);
		});
		// the project in a solution, as the program opens it, then loaded again
		SolutionManagerPlugin.getDefault().getProjectManager().createDefaultSolution(workspaceProject, true, true);
		TestUtil.waitForJobs(20000);
		// Closing and opening the project loads it again, and the licence check runs on that load.
		workspaceProject.close(null);
		TestUtil.waitForJobs(20000);
		workspaceProject.open(null);
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s, waiting at most 1 s for jobs per round, until the notice was seen
		// and the project is gone.
		while ((notice.get() == null || workspaceProject.exists()) && System.currentTimeMillis() < end) {
			TestUtil.waitForJobs(1000);
		}
		assertEquals("netPROXY Basic", notice.get(), "the engineering-project notice is shown");
		assertFalse(workspaceProject.exists(), "the solution and its project are closed");
	}
}
