/*
 * Tests the solution manager end to end: before each test a solution with one child project is
 * written to a fresh temporary folder and loaded through the plugin's project manager. The tests
 * then run the program's commands through Ui, with the Project Explorer selection and scripted
 * dialogs, and check the workspace projects, the files on disk and the manager's state. Each
 * dialog script is registered with Ui.whenShown before Ui.run, because the command does not return
 * until its dialog closes. After each test the current project is deleted, the test project names
 * are removed from the workspace and the temporary folder is deleted.
 */
package com.zalsania.netxstudio.tests.solutionmanager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.DecorationContext;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.solutionmanager.SolutionChildNature;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.SolutionManagerSourceProvider;
import com.zalsania.solutionmanager.SolutionNature;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.solutionmanager.projects.ISolutionProjectManager;

/** A solution written to disk is opened, renamed, closed and deleted through the program's commands. */
public class SolutionTest {

	/**
	 * Command ids are this prefix plus a short name, for example COMMANDS + "RenameChild".
	 */
	private static final String COMMANDS = "com.zalsania.solutionmanager.commands.";

	/**
	 * Temporary root made for each test; removeSolution deletes the whole tree under it.
	 */
	private File dir;
	/**
	 * Folder that holds .project and .solproject (dir/Sol); read resolves file names against it.
	 */
	private File solutionDir;
	/**
	 * Loads the solution before each test and deletes the current project after it.
	 */
	private ISolutionProjectManager manager;

	/** Writes a solution folder Sol with the child project folder A inside it, as the program saves them. */
	public static File writeSolution(File dir, String solution, String child, String extraNature) throws IOException {
		// The folder names Sol and A are fixed whatever project names are passed, so a second
		// solution needs a different dir, as the rejected-nature test uses.
		File solutionDir = new File(dir, "Sol");
		new File(solutionDir, "A").mkdirs();
		// The solution's description lists the solution nature and, when extraNature is not null,
		// one more nature.
		Files.writeString(new File(solutionDir, ".project").toPath(), description(solution, SolutionNature.NATURE_ID, extraNature));
		Files.writeString(new File(solutionDir, "A/.project").toPath(), description(child));
		// The child is listed by its folder A relative to the solution folder, and is marked
		// deletable and renamable, which the delete and rename tests rely on.
		Files.writeString(new File(solutionDir, ".solproject").toPath(), "<solutionProject locked=\"false\" type=\"netX\"><projects>"
				+ "<project deletable=\"true\" renamable=\"true\" type=\"Default\" location=\"A\"/></projects></solutionProject>");
		// Returns the .solproject file, the one loadSolution takes.
		return new File(solutionDir, ".solproject");
	}

	/**
	 * Null natures are skipped, so description(name, id, null) writes only one nature element; the
	 * name is inserted without escaping.
	 */
	private static String description(String name, String... natures) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><projectDescription><name>")
				.append(name).append("</name><comment></comment><projects></projects><buildSpec></buildSpec><natures>");
		for (String nature : natures) {
			if (nature != null) xml.append("<nature>").append(nature).append("</nature>");
		}
		return xml.append("</natures></projectDescription>").toString();
	}

	/**
	 * Returns a workspace handle whether or not the project exists, so tests can assert on
	 * exists() after a delete or rename.
	 */
	private static IProject project(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	@BeforeEach
	public void openSolution() throws Exception {
		dir = Files.createTempDirectory("solutiontest").toFile();
		manager = SolutionManagerPlugin.getDefault().getProjectManager();
		// No extra nature, so the solution loads normally with SmSol as the solution and SmChild
		// as its child.
		File solproject = writeSolution(dir, "SmSol", "SmChild", null);
		solutionDir = solproject.getParentFile();
		manager.loadSolution(solproject);
	}

	@AfterEach
	public void removeSolution() throws Exception {
		// The manager removes its own current project first; the loop then clears any project a
		// test created or renamed.
		manager.deleteCurrentProject();
		for (String name : new String[] { "SmSol", "SmChild", "SmSol2", "SmChild2", "SmOdd" }) {
			// deleteContent is false, so only the workspace entries go; the files are removed by
			// deleteTree below.
			project(name).delete(false, true, null);
		}
		deleteTree(dir);
	}

	public static void deleteTree(File dir) throws IOException {
		try (Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
			// Reverse order visits deeper paths before their parents, since File.delete fails on a
			// folder that still has entries; failed deletes are ignored.
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	@Test
	public void openedSolutionImportsItsChildrenAndBecomesCurrent() throws Exception {
		ISolutionProject solution = manager.getSolution();
		assertEquals(project("SmSol"), solution.getWorkspaceProject());
		assertEquals(project("SmSol"), manager.getCurrentProject());
		assertTrue(project("SmChild").isOpen());
		assertTrue(SolutionChildNature.hasNature(project("SmChild")));
		assertTrue(solution.isChildProjectDeletable(project("SmChild")));
		// the source provider and the property tester behind the commands see it
		assertEquals(project("SmSol"), SolutionManagerPlugin.getDefault().getSourceProvider().getCurrentState()
				.get(SolutionManagerSourceProvider.PROJECT));
	}

	@Test
	public void closedChildIsRecordedInTheStateAFullSaveWrites() throws Exception {
		// The child is closed, not deleted, so only the saved workspace state can tell that it
		// still belongs.
		project("SmChild").close(null);
		ResourcesPlugin.getWorkspace().save(true, null);
		StringBuilder state = new StringBuilder();
		// Every file whose name starts with "save-" in the plugin's state location is
		// concatenated, so the check does not depend on which save file the full save produced.
		for (File file : SolutionManagerPlugin.getDefault().getStateLocation().toFile().listFiles()) {
			if (file.getName().startsWith("save-")) state.append(Files.readString(file.toPath()));
		}
		assertTrue(state.toString().contains("SmChild"), state.toString());
	}

	@Test
	public void renamedChildAndSolutionAreSavedInTheSolutionFile() throws Exception {
		// Registered before the command runs; the poll fires inside the Rename dialog's event
		// loop, types the new name and presses OK.
		Ui.whenShown("Rename", shell -> {
			Ui.find(shell, Text.class).get(0).setText("SmChild2");
			Ui.press(shell, "OK");
		});
		Ui.run(COMMANDS + "RenameChild", project("SmChild"));
		assertTrue(project("SmChild2").exists());
		assertFalse(project("SmChild").exists());
		// Renaming the child also moves its folder from A to SmChild2, and .solproject follows the
		// new location.
		assertTrue(new File(solutionDir, "SmChild2/.project").exists());
		assertTrue(read(".solproject").contains("location=\"SmChild2\""), read(".solproject"));

		Ui.whenShown("Rename", shell -> {
			Ui.find(shell, Text.class).get(0).setText("SmSol2");
			Ui.press(shell, "OK");
		});
		Ui.run(COMMANDS + "Rename", project("SmSol"));
		assertEquals(project("SmSol2"), manager.getSolution().getWorkspaceProject());
		// The solution rename rewrites the name in the solution folder's .project while the child
		// keeps its new location.
		assertTrue(read(".project").contains("<name>SmSol2</name>"));
		assertTrue(read(".solproject").contains("location=\"SmChild2\""), read(".solproject"));
		assertTrue(manager.getSolution().getProjectsInSolution()[0].getName().equals("SmChild2"));
	}

	@Test
	public void childCannotBeRenamedToTheNameOfAnExistingProject() throws Exception {
		List<Boolean> okEnabled = new ArrayList<>();
		Ui.whenShown("Rename", shell -> {
			// SmSol already exists in the workspace, so the dialog must refuse it.
			Ui.find(shell, Text.class).get(0).setText("SmSol");
			// The OK state is read right after the text change, before Cancel closes the dialog.
			okEnabled.add(Ui.find(shell, Button.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().isEnabled());
			Ui.press(shell, "Cancel");
		});
		Ui.run(COMMANDS + "RenameChild", project("SmChild"));
		// A list of exactly one false shows the dialog opened once and kept OK disabled.
		assertEquals(List.of(false), okEnabled);
		assertTrue(project("SmChild").exists());
	}

	@Test
	public void childrenListedAfterAMissingOneAreStillLoaded() throws Exception {
		// The first entry points at a folder that does not exist, ahead of the real child A.
		Files.writeString(new File(solutionDir, ".solproject").toPath(), "<solutionProject locked=\"false\" type=\"netX\"><projects>"
				+ "<project deletable=\"true\" renamable=\"true\" type=\"Default\" location=\"Gone\"/>"
				+ "<project deletable=\"true\" renamable=\"true\" type=\"Default\" location=\"A\"/></projects></solutionProject>");
		// The workspace is refreshed so that load sees the rewritten .solproject on disk rather
		// than the old content.
		project("SmSol").refreshLocal(IResource.DEPTH_INFINITE, null);
		manager.getSolution().load();
		// The missing entry is dropped and SmChild is still found, so load does not stop at the
		// first missing child.
		assertArrayEquals(new IProject[] { project("SmChild") }, manager.getSolution().getProjectsInSolution());
	}

	@Test
	public void closedSolutionLeavesAnEmptyWorkspaceAndItsFiles() throws Exception {
		Ui.run(COMMANDS + "CloseSolution", project("SmSol"));
		assertNull(manager.getSolution());
		assertFalse(project("SmSol").exists());
		assertFalse(project("SmChild").exists());
		// Closing removes the projects from the workspace but leaves the child's description on
		// disk.
		assertTrue(new File(solutionDir, "A/.project").exists());
		assertNotNull(PlatformUI.getWorkbench().getIntroManager().getIntro());
		// the SolutionAvailable property tester disables it without a solution
		assertThrows(NotEnabledException.class, () -> Ui.run(COMMANDS + "CloseSolution", null));
	}

	@Test
	public void deletedSolutionTakesItsContentsWithIt() throws Exception {
		Ui.whenShown("Delete Solution", shell -> {
			// Ui.press toggles the check box before firing its selection, so the contents are
			// deleted too.
			Ui.press(shell, "Delete solution contents on disk (cannot be undone)");
			Ui.press(shell, "OK");
		});
		Ui.run(COMMANDS + "Delete", project("SmSol"));
		assertFalse(project("SmSol").exists());
		assertFalse(project("SmChild").exists());
		assertFalse(solutionDir.exists());
	}

	@Test
	public void deletedChildLeavesTheSolution() throws Exception {
		Ui.whenShown("Delete Project", shell -> Ui.press(shell, "OK"));
		Ui.run(COMMANDS + "DeleteChild", project("SmChild"));
		assertFalse(project("SmChild").exists());
		// The child's folder stays on disk; only the project and its entry in .solproject go.
		assertTrue(new File(solutionDir, "A").exists());
		assertEquals(0, manager.getSolution().getProjectsInSolution().length);
		assertFalse(read(".solproject").contains("<project "), read(".solproject"));
	}

	@Test
	public void decoratorMarksTheSolutionWithTheWorstProblemOfItsChildren() throws Exception {
		// An error-severity problem marker on the child; the decorator is checked on the solution,
		// not on the child.
		IMarker marker = project("SmChild").createMarker(IMarker.PROBLEM);
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		// One-element array so the anonymous IDecoration can hand the quadrant overlay back to the
		// test.
		ImageDescriptor[] overlay = new ImageDescriptor[1];
		PlatformUI.getWorkbench().getDecoratorManager().getLightweightLabelDecorator("com.zalsania.solutionmanager.decorator")
				.decorate(project("SmSol"), new IDecoration() {
					@Override
					public void addOverlay(ImageDescriptor image, int quadrant) {
						overlay[0] = image;
					}

					@Override
					public void addOverlay(ImageDescriptor image) {
					}

					@Override
					public void addPrefix(String prefix) {
					}

					@Override
					public void addSuffix(String suffix) {
					}

					@Override
					public void setForegroundColor(org.eclipse.swt.graphics.Color color) {
					}

					@Override
					public void setBackgroundColor(org.eclipse.swt.graphics.Color color) {
					}

					@Override
					public void setFont(org.eclipse.swt.graphics.Font font) {
					}

					@Override
					public IDecorationContext getDecorationContext() {
						return DecorationContext.DEFAULT_CONTEXT;
					}
				});
		// The overlay must be the plugin's error icon, the worst severity among the children.
		assertEquals(SolutionManagerPlugin.imageDescriptorFromPlugin(SolutionManagerPlugin.PLUGIN_ID, "/icons/error.gif"), overlay[0]);
	}

	@Test
	public void projectExplorerShowsTheSolutionAndOpensItsFiles() throws Exception {
		IFile file = project("SmChild").getFile("readme.txt");
		// An empty file gives the explorer a child entry to reveal and open.
		file.create(new ByteArrayInputStream(new byte[0]), true, null);
		CommonNavigator explorer = (CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(IPageLayout.ID_PROJECT_EXPLORER);
		explorer.getCommonViewer().refresh();
		// The explorer fills its tree in background jobs, so it waits for them before expanding.
		TestUtil.waitForJobs(5000);
		// Expanding one level creates the TreeItems of SmSol's children so their labels can be
		// read.
		explorer.getCommonViewer().expandToLevel(project("SmSol"), 1);
		List<String> nested = new ArrayList<>();
		for (TreeItem item : explorer.getCommonViewer().getTree().getItems()) {
			if (project("SmSol").equals(item.getData())) {
				for (TreeItem child : item.getItems()) nested.add(child.getText());
			}
		}
		// the child shows in the solution's folder under the name the solution manager's label provider gives it
		assertTrue(nested.contains("SmChild"), nested.toString());

		explorer.selectReveal(new StructuredSelection(file));
		// Lets the selection reach the view before the Open action reads it.
		TestUtil.processEvents();
		// Runs the explorer's own Open action, as a double click would, on the selected file.
		explorer.getViewSite().getActionBars().getGlobalActionHandler("org.eclipse.ui.navigator.Open").run();
		IEditorPart editor = explorer.getSite().getPage().getActiveEditor();
		assertEquals(file, editor.getEditorInput().getAdapter(IFile.class));
		// Closed without saving so the editor does not stay open for later tests.
		explorer.getSite().getPage().closeEditor(editor, false);
	}

	@Test
	public void projectWithNaturesThisProgramLacksIsRejected() throws Exception {
		// Written under dir/odd so it does not overwrite the loaded solution's Sol folder; the
		// extra nature is not installed.
		File odd = writeSolution(new File(dir, "odd"), "SmOdd", "SmOddChild", "com.example.missing.Nature");
		CoreException e = assertThrows(CoreException.class, () -> manager.loadSolution(odd));
		assertEquals("The project type is not supported by this software.", e.getMessage());
		// A rejected solution leaves no project behind in the workspace.
		assertFalse(project("SmOdd").exists());
	}

	/**
	 * Reads a file of the solution folder as a string, for checks on what the program wrote.
	 */
	private String read(String name) throws IOException {
		return Files.readString(new File(solutionDir, name).toPath());
	}
}
