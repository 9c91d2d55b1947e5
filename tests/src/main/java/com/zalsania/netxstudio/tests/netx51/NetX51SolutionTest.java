package com.zalsania.netxstudio.tests.netx51;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxynetX51.solutiontemplate.NetProxySolutionBuilder;
import com.zalsania.netproxynetX51.solutiontemplate.NetProxySolutionNature;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.netxstudio.tests.netic.NetIcSolutionTest;
import com.zalsania.netxstudio.tests.netic.NetIcSolutions;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.SolutionNature;
import com.zalsania.usermanagement.core.WebFTPUserManagementCore;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProjectManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The solution wizard, the example
 * solutions, the solution build and clean, the standard object groups, the reload after an
 * external change, and the Project Explorer's order, delete and copy and the help assistant.
 */
public class NetX51SolutionTest {

	private static final String COMMANDS = NetX51Solutions.COMMANDS;

	/** The reload replaces the enabled activities of the whole program; the tests after this one find them as they were. */
	private final Set<String> activities = new HashSet<>(PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getEnabledActivityIds());

	@AfterEach
	public void closeSolution() throws Exception {
		NetX51Solutions.close();
		PlatformUI.getWorkbench().getActivitySupport().setEnabledActivityIds(activities);
	}

	@Test
	public void wizardCreatesTheSolutionWithItsChildren() throws Exception {
		Path parent = Files.createTempDirectory("netx51-wizard");
		NetX51Solutions.newSolution(parent, "Wizard51");

		IProject solution = NetX51Solutions.solution().getWorkspaceProject();
		assertEquals("Wizard51", solution.getName());
		assertEquals(parent.resolve("Wizard51").toFile(), solution.getLocation().toFile());
		assertTrue(solution.hasNature(SolutionNature.NATURE_ID));
		assertTrue(solution.hasNature(NetProxySolutionNature.NATURE_ID));
		assertTrue(solution.hasNature("com.zalsania.netproxy.core.NetProxyNature"));
		List<String> builders = new ArrayList<>();
		for (ICommand command : solution.getDescription().getBuildSpec()) {
			builders.add(command.getBuilderName());
		}
		assertTrue(builders.contains(NetProxySolutionBuilder.ID), builders.toString());
		assertTrue(solution.getFile(".solproject").exists());

		String userManagement = SolutionManagerPlugin.getDefault().getProjectManager().getGetCombinedProjectName("Wizard51", "User Management");
		String webBuilder = SolutionManagerPlugin.getDefault().getProjectManager().getGetCombinedProjectName("Wizard51", "Web Builder");
		assertEquals(Arrays.asList(NetX51Solutions.project(userManagement), NetX51Solutions.project(webBuilder)),
				Arrays.asList(solution.getDescription().getReferencedProjects()));
		assertTrue(NetX51Solutions.project(userManagement).getFile("UserAccounts.xml").exists());
		assertTrue(NetX51Solutions.project(webBuilder).getFolder("Content").members().length > 0);
		assertEquals(parent.resolve("Wizard51/Web Builder").toFile(), NetX51Solutions.project(webBuilder).getLocation().toFile());
	}

	@Test
	public void mqttExampleIsBuiltIntoItsProductFolderAndCleaned() throws Exception {
		NetX51Solutions.execute(COMMANDS + "exampleMQTT", null, null);
		IProject solution = NetX51Solutions.solution().getWorkspaceProject();
		assertTrue(solution.getName().startsWith("netXIoTSolutionExample"), solution.getName());
		INetProxyProject project = NetX51Solutions.netProxyProject();
		ILibraryItem[] objects = project.getLibrary().getUserCategory().getChildren();
		assertEquals(2, objects.length);
		assertEquals(0x40000000L, ((IObjectDefinition) objects[0]).getId());
		assertArrayEquals(new String[] { "MQTT" }, ((IObjectDefinition) objects[1]).getLabels());
		assertEquals(1, project.getProductManager().getProducts().length);

		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
		TestUtil.waitForJobs(60000);
		IFolder products = solution.getFolder("Product Build/Products");
		IResource[] productFolders = products.members();
		assertEquals(1, productFolders.length);
		IFolder product = (IFolder) productFolders[0];
		assertTrue(NetX51Solutions.contains(product, "content.tar"), Arrays.toString(product.members()));
		assertTrue(product.getFile("Security/security.cfg").exists());

		// the automatic build that follows puts the outputs back
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		assertFalse(solution.getFolder("Product Build/Products").exists());
	}

	/**
	 * The auto-build alone brings the accounts and the web content into the product folder, once the MQTT
	 * example is made and again once a user is added, with no error, and the builds settle.
	 */
	@Test
	public void autoBuildPutsAccountsAndWebContentIntoTheProductFolder() throws Exception {
		AtomicInteger builds = new AtomicInteger();
		IResourceChangeListener counter = event -> builds.incrementAndGet();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(counter, IResourceChangeEvent.POST_BUILD);
		try {
			NetX51Solutions.execute(COMMANDS + "exampleMQTT", null, null);
			NetIcSolutionTest.assertSettles(builds);
			assertProductHolds("admin");
			WebFTPUserManagementCore.getDefault().getProjectManager().getProject().getUserAccountManager().addAccount("bob", "secret", false, false, true);
			NetIcSolutionTest.assertSettles(builds);
			assertProductHolds("bob");
		} finally {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(counter);
		}
	}

	private static void assertProductHolds(String user) throws Exception {
		assertTrue(NetX51Solutions.solution().isLastBuildOK());
		IFolder product = (IFolder) NetX51Solutions.solution().getWorkspaceProject().getFolder("Product Build/Products").members()[0];
		assertTrue(product.getFile("Web Builder/content.tar").exists(), Arrays.toString(product.members()));
		try (InputStream in = product.getFile("Security/security.cfg").getContents(true)) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.US_ASCII).contains("\n" + user + ";"));
		}
	}

	@Test
	public void standardObjectGroupIsAddedToTheLibrary() throws Exception {
		NetX51Solutions.execute(COMMANDS + "exampleOPCUA", null, null);
		assertArrayEquals(new String[] { "OPC UA" }, ((IObjectDefinition) NetX51Solutions.netProxyProject().getLibrary().getUserCategory().getChildren()[0]).getLabels());

		// the manager loads the example's project from a job, on the display thread; where that runs while the
		// example's own workspace operation waits for the workspace lock, the load fails and leaves no storage
		assertNotNull(NetProxyCore.getStandardObjectGroups(), "the netPROXY project was loaded without its storage");
		NetX51Solutions.execute("com.zalsania.netproxy.ui.commands.addStandardObjects",
				shell -> !NetX51Solutions.find(shell, Table.class, t -> (t.getStyle() & SWT.CHECK) != 0).isEmpty(), shell -> {
					Table table = NetX51Solutions.find(shell, Table.class, t -> (t.getStyle() & SWT.CHECK) != 0).get(0);
					for (TableItem item : table.getItems()) {
						item.setChecked("Common Communication".equals(item.getText()));
					}
					NetX51Solutions.press(shell, IDialogConstants.OK_LABEL);
				});

		ICategory group = null;
		for (ILibraryItem item : NetX51Solutions.netProxyProject().getLibrary().getStandardCategory().getChildren()) {
			if (item.getName().equals("Common Communication")) {
				group = (ICategory) item;
			}
		}
		assertNotNull(group, Arrays.toString(NetX51Solutions.netProxyProject().getLibrary().getStandardCategory().getChildren()));
		List<Long> ids = new ArrayList<>();
		for (ILibraryItem item : group.getChildren()) {
			ids.add(((IObjectDefinition) item).getId());
		}
		assertEquals(Arrays.asList(0x20000000L, 0x20000020L), ids);
	}

	@Test
	public void externalChangeAsksForReloadAndRefreshReloads() throws Exception {
		NetX51Solutions.newSolution(Files.createTempDirectory("netx51-reload"), "Reload51");
		IProject solution = NetX51Solutions.solution().getWorkspaceProject();
		// a project file written by another program
		Files.writeString(solution.getLocation().toFile().toPath().resolve("Notes.xml"), "<notes/>\n", StandardCharsets.UTF_8);

		// the user reads the notice while the program takes in the change
		List<Object> outcome = NetX51Solutions.whenOpen(shell -> "Project Changed".equals(shell.getText()), shell -> {
			NetX51Solutions.waitForOtherJobs(shell.getText(), 1500);
			NetX51Solutions.press(shell, IDialogConstants.OK_LABEL);
		});
		solution.refreshLocal(IResource.DEPTH_INFINITE, null);
		TestUtil.waitForJobs(20000);
		// with no control in focus the notice waits until the user comes back to the window
		Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		if (window.getDisplay().getFocusControl() == null) {
			window.notifyListeners(SWT.Activate, new Event());
		}
		NetX51Solutions.check(outcome);
		assertTrue(NetProxyPlugin.getDefault().isNeedReload());

		// the reload takes the solution out of the workspace and makes it anew from its .project
		assertTrue(NetX51Solutions.deletesProject("org.eclipse.ui.file.refresh", solution.getName()));
		assertFalse(NetProxyPlugin.getDefault().isNeedReload());
		IProject reloaded = NetX51Solutions.solution().getWorkspaceProject();
		assertEquals(solution.getName(), reloaded.getName());
		assertTrue(reloaded.isOpen());
		assertTrue(reloaded.hasNature(NetProxySolutionNature.NATURE_ID));
	}

	/** A load error of the user management project keeps the solution in need of a reload while the netPROXY project loads without one. */
	@Test
	public void loadErrorKeepsTheReloadWhileAnotherProjectLoads() throws Exception {
		NetX51Solutions.newSolution(Files.createTempDirectory("netx51-loaderror"), "LoadError51");
		IWebFTPUserManagementProjectManager users = WebFTPUserManagementCore.getDefault().getProjectManager();
		// both solution templates show the errors; the user reads each notice
		Display display = Display.getCurrent();
		boolean[] reading = { true };
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (!shell.isDisposed() && shell.isVisible() && "Project Open Errors".equals(shell.getText())) {
						NetX51Solutions.press(shell, IDialogConstants.OK_LABEL);
					}
				}
				if (reading[0]) display.timerExec(50, this);
			}
		});
		users.setLoadErrors(new String[] { "Cannot load file: UserAccounts.xml" });
		try {
			TestUtil.waitForJobs(5000);
			reading[0] = false;
			NetX51Solutions.netProxyManager().setLoadErrors(new String[0]);
			assertTrue(NetProxyPlugin.getDefault().isNeedReload());
		} finally {
			users.setLoadErrors(new String[0]);
		}
	}

	/**
	 * The Project Explorer orders the solution's children by 008's sorter: User Management, Web Builder, then the rest by
	 * label; the navigator puts the netPROXY nodes, whose content has the higher priority, before the folders.
	 */
	@Test
	public void explorerOrdersTheChildrenOfTheSolution() throws Exception {
		NetX51Solutions.newSolution(Files.createTempDirectory("netx51-order"), "Order51");
		NetX51Solutions.selectNewFolder("A Folder");
		CommonNavigator explorer = (CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(IPageLayout.ID_PROJECT_EXPLORER);
		TreeItem item = (TreeItem) explorer.getCommonViewer().testFindItem(NetX51Solutions.solution().getWorkspaceProject());
		assertEquals(List.of("User Management", "Web Builder", "Communication Settings", "Object Model", "Product Details", "Vendor Details", "A Folder"),
				Arrays.stream(item.getItems()).map(TreeItem::getText).toList());
	}

	/** Delete removes the selected folder of the solution from the workspace and the disk once the user confirms. */
	@Test
	public void deleteRemovesTheSelectedFolderOnConfirmation() throws Exception {
		NetX51Solutions.newSolution(Files.createTempDirectory("netx51-delete"), "Delete51");
		IFolder folder = NetX51Solutions.selectNewFolder("Deleted");
		NetIcSolutions.answerMessageBox(SWT.OK);
		NetIcSolutions.run(COMMANDS + "deleteFilesAndFolders");
		assertFalse(folder.exists());
		assertFalse(folder.getLocation().toFile().exists());
	}

	/** Copy puts the file system path of the selected folder on the clipboard. */
	@Test
	public void copyPutsThePathOnTheClipboard() throws Exception {
		NetX51Solutions.newSolution(Files.createTempDirectory("netx51-copy"), "Copy51");
		IFolder folder = NetX51Solutions.selectNewFolder("Copied");
		NetIcSolutions.run(COMMANDS + "copyFilesAndFolders");
		assertEquals(List.of(folder.getLocation().toOSString()), NetIcSolutions.clipboardPaths());
	}

	/** The help assistant shows the first step that a new solution still lacks: its application. */
	@Test
	public void helpAssistantShowsTheFirstMissingStep() throws Exception {
		NetX51Solutions.newSolution(Files.createTempDirectory("netx51-assistant"), "Assistant51");
		// the command is enabled in the netPROXY perspective, which an earlier test class may have left
		PlatformUI.getWorkbench().showPerspective(NetProxyPlugin.getDefault().getPerspectiveId(),
				PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		NetIcSolutions.select(NetX51Solutions.solution().getWorkspaceProject());
		NetIcSolutions.run(COMMANDS + "showAssistant");
		String url = NetIcSolutions.helpAssistantUrl();
		assertTrue(url.endsWith("helpAssistant/noApplication.html"), url);
	}
}
