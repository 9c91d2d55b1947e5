/*
 * Drives the object library of a newly created project through Project Explorer commands, wizards
 * and dialogs, the object editor and the workbench undo/redo history, and then checks the library
 * model. Each test gets its own project from newProject and loses it in removeProject, so no test
 * sees another's objects or categories. A dialog step first registers a DialogWatcher handler and
 * then runs the command that opens the dialog. The handler fills text fields, presses buttons and
 * stores what it saw in atomic holders. The test checks those holders once the command has
 * returned.
 */
package com.zalsania.netxstudio.tests.netproxyui;

import static com.zalsania.netxstudio.tests.netproxyui.NetProxyUiFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.ui.dialogs.CategoryDialog;
import com.zalsania.netproxy.ui.dialogs.netProxySearch.NetProxySearch;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectEditor;
import com.zalsania.netproxy.ui.navigator.projectExplorer.ProjectExplorerOpenAction;
import com.zalsania.netproxy.ui.wizards.importObjectDefinitions.ImportObjectDefinitionsWizardMessages;
import com.zalsania.netxstudio.tests.DialogWatcher;
import com.zalsania.netxstudio.tests.TestUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipFile;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The object library through its Project Explorer commands,
 * the new-object wizard, the object editor and undo/redo. The library types appear only in local
 * variables: the runner reads this class's methods before the program has started.
 */
public class LibraryJobsTest {

	/**
	 * Set before each test and deleted after it; importWizardTellsThatNoProjectIsOpen deletes it
	 * itself, so removeProject then runs on a project that is already gone.
	 */
	private IProject workspaceProject;

	@BeforeEach
	public void newProject() throws Exception {
		workspaceProject = NetProxyUiFixture.createProject();
	}

	@AfterEach
	public void removeProject() throws Exception {
		NetProxyUiFixture.deleteProject(workspaceProject);
	}

	/** The wizard makes the object with a free ID, the editor renames it, undo and redo follow. */
	@Test
	public void newObjectFromTheWizardIsEditedUndoneAndRedone() throws Exception {
		INetProxyLibrary library = project().getLibrary();
		// The IDs that exist before the wizard runs; afterwards the new object is found as the
		// difference from this list.
		List<Long> before = Arrays.asList(library.getObjectIds());
		// Registered before runOn because the wizard only opens during that command; the second
		// text field takes the type name, and Finish creates the object.
		DialogWatcher.expect(WizardDialog.class, dialog -> {
			setText(texts(dialog).get(1), "PRESSURE_T");
			press(dialog, IDialogConstants.FINISH_ID);
		});
		runOn("newObject", node(library.getUserCategory()));

		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and removeAll
		// would fail as soon as it had to remove an element.
		List<Long> ids = new ArrayList<>(Arrays.asList(library.getObjectIds()));
		ids.removeAll(before);
		assertEquals(1, ids.size(), "the wizard made one object");
		IObjectDefinition object = (IObjectDefinition) object(ids.get(0));
		assertEquals("PRESSURE_T", object.getTypename());
		// The wizard chose the ID itself, so this checks that the free ID it proposed lies in the
		// customer range.
		assertTrue(ObjectIdRange.CUSTOMER.contains(object.getId()));
		// The name the wizard generated; it is used to find the editor's name field and is the
		// value that undo must bring back.
		String firstName = object.getName();
		assertTrue(viewShows("com.zalsania.netproxy.ui.navigator.LibraryExplorer", object), "the Library Explorer lists it");

		new ProjectExplorerOpenAction().openEditor(node(object));
		TestUtil.processEvents();
		IEditorPart editor = page().getActiveEditor();
		assertTrue(editor instanceof ObjectEditor);
		Text name = null;
		// Takes the first text field that shows the generated name; the null check keeps that
		// first match if a later field shows the same text.
		for (Text text : texts(editor.getSite().getShell())) {
			if (name == null && firstName.equals(text.getText())) name = text;
		}
		assertNotNull(name, "the editor shows the name");
		setText(name, "Pressure");
		// Pending events are processed so that the edit in the field reaches the model before it
		// is checked.
		TestUtil.processEvents();
		assertEquals("Pressure", object.getName());
		// The edit must be in the operation history under the workbench's undo context, the
		// context the undo and redo commands below act on.
		assertTrue(OperationHistoryFactory.getOperationHistory().canUndo(PlatformUI.getWorkbench().getOperationSupport().getUndoContext()),
				"the edit is recorded for undo");

		// The editor is made active before the global undo and redo commands run, so they apply in
		// its context.
		page().activate(editor);
		TestUtil.processEvents();
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		handlers.executeCommand("org.eclipse.ui.edit.undo", null);
		TestUtil.processEvents();
		assertEquals(firstName, object.getName());
		handlers.executeCommand("org.eclipse.ui.edit.redo", null);
		TestUtil.processEvents();
		assertEquals("Pressure", object.getName());
	}

	/** A new category, a subcategory and its removal, all undone and then redone, leave the category empty. */
	@Test
	public void removedSubcategoryStaysRemovedAfterUndoAndRedo() throws Exception {
		INetProxyLibrary library = project().getLibrary();
		// Three operations go into the history: creating Drives, creating Servo under it, and
		// removing Servo again.
		ICategory drives = library.createCategory("Drives", library.getUserCategory());
		drives.removeChild(library.createCategory("Servo", drives));
		// Three undos reverse those operations in reverse order: the removal, Servo's creation,
		// then Drives' creation.
		for (int i = 0; i < 3; i++) OperationHistoryFactory.getOperationHistory().undo(PlatformUI.getWorkbench().getOperationSupport().getUndoContext(), null, null);
		for (int i = 0; i < 3; i++) OperationHistoryFactory.getOperationHistory().redo(PlatformUI.getWorkbench().getOperationSupport().getUndoContext(), null, null);
		// The old reference is dropped and Drives is looked up again by name under the user
		// category, so the check does not rest on the object that existed before undo.
		drives = null;
		for (Object item : library.getUserCategory().getChildren()) {
			if (item instanceof ICategory && "Drives".equals(((ICategory) item).getName())) drives = (ICategory) item;
		}
		assertNotNull(drives, "redo made the category again");
		// If redo replayed only the creations and not the removal, Servo would show up here as a
		// child.
		assertEquals(0, drives.getChildren().length, "redo removed the subcategory again");
	}

	/** Under the Basic licence a category's context menu offers no Edit Object ID Range..., whose dialog would drop the range. */
	@Test
	public void basicOffersNoCategoryRangeEdit() throws Exception {
		// Context-menu labels of the user category's tree node; printing the whole list in the
		// messages shows what was offered when a check fails.
		List<String> labels = menuLabels(node(project().getLibrary().getUserCategory()));
		assertTrue(labels.contains("Rename Category..."), labels.toString());
		assertFalse(labels.contains("Edit Object ID Range..."), labels.toString());
	}

	/** Under the Basic licence the category dialog offers no ID range; a range set on the model makes the wizard refuse an ID outside it. */
	@Test
	public void aCategoryRangeRefusesAnObjectOutsideIt() throws Exception {
		INetProxyLibrary library = project().getLibrary();
		// Starts as true so that the assertFalse below also fails if the handler never runs.
		AtomicBoolean rangeOffered = new AtomicBoolean(true);
		DialogWatcher.expect(CategoryDialog.class, dialog -> {
			// The check box is looked up by its label; null means the dialog has no such control.
			rangeOffered.set(button(dialog, "Object ID range") != null);
			setText(texts(dialog).get(0), "Drives");
			press(dialog, IDialogConstants.OK_ID);
		});
		runOn("newCategory", node(library.getUserCategory()));
		assertFalse(rangeOffered.get());
		ICategory drives = null;
		for (Object item : library.getUserCategory().getChildren()) {
			if (item instanceof ICategory && "Drives".equals(((ICategory) item).getName())) drives = (ICategory) item;
		}
		assertNotNull(drives, "the dialog made the category");
		// The range is set on the model directly, because under Basic the dialog offers no way to
		// set it.
		drives.setRange(new ObjectIdRange(0x40001000L, 0x400010FFL));

		AtomicReference<String> freeId = new AtomicReference<>();
		// Starts as true for the same reason as rangeOffered: a handler that never runs cannot
		// pass the test.
		AtomicBoolean outsideAccepted = new AtomicBoolean(true);
		DialogWatcher.expect(WizardDialog.class, dialog -> {
			// Read before anything is typed: the first text field holds the ID that the wizard
			// proposes.
			freeId.set(texts(dialog).get(0).getText());
			setText(texts(dialog).get(1), "DRIVE_T");
			// 0x40002000 lies above 0x400010FF, the end of the range, so the wizard has to refuse
			// it.
			setText(texts(dialog).get(0), "0x40002000");
			outsideAccepted.set(isEnabled(dialog, IDialogConstants.FINISH_ID));
			// Cancelled so that no object is created; the zero-children check below relies on
			// this.
			press(dialog, IDialogConstants.CANCEL_ID);
		});
		runOn("newObject", node(drives));
		// Long.decode accepts the 0x prefix, so the proposal can be compared with the start of the
		// range whether the field shows it in hex or in decimal.
		assertEquals(0x40001000L, Long.decode(freeId.get()), "the wizard proposes the first ID of the range");
		assertFalse(outsideAccepted.get(), "an ID outside the range is refused");
		assertEquals(0, drives.getChildren().length);
	}

	/** The search lists the elements whose name holds the text. */
	@Test
	public void searchListsTheMatchingElements() throws Exception {
		INetProxyLibrary library = project().getLibrary();
		// "Pump" is the only name that contains the text typed below, and only when case is
		// ignored, since the search text starts with a lowercase p.
		library.createObject(0x40000030L, "PUMP_T", library.getUserCategory()).setName("Pump");
		library.createObject(0x40000031L, "FAN_T", library.getUserCategory()).setName("Fan");
		AtomicReference<List<Object>> found = new AtomicReference<>();
		DialogWatcher.expect(NetProxySearch.class, dialog -> {
			setText(texts(dialog).get(0), "pum");
			// The table rows are read while the dialog is still open, before Cancel disposes it.
			found.set(tableRows(dialog));
			press(dialog, IDialogConstants.CANCEL_ID);
		});
		run("netProxySearch");
		assertEquals(1, found.get().size(), String.valueOf(found.get()));
		String label = ((IProjectTreeElement) found.get().get(0)).getLabel();
		assertTrue(label.contains("Pump"), label);
	}

	/** With no project open the import wizard opens and tells that no project is open. */
	@Test
	public void importWizardTellsThatNoProjectIsOpen() throws Exception {
		// Deleted early so that no project is open; removeProject later deletes it a second time.
		NetProxyUiFixture.deleteProject(workspaceProject);
		assertNull(project());
		// The wizard is taken from the import registry by its ID and initialised with an empty
		// selection, so no project can reach it through a selection either.
		IWorkbenchWizard wizard = PlatformUI.getWorkbench().getImportWizardRegistry()
				.findWizard("com.zalsania.netproxy.ui.wizards.importObjectDefinitions").createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		AtomicReference<String> error = new AtomicReference<>();
		DialogWatcher.expect(WizardDialog.class, dialog -> {
			setText(texts(dialog).get(0), "objects.zip");
			// The error is read after a file name has been typed, so the page has had input to
			// check.
			error.set(((WizardDialog) dialog).getCurrentPage().getErrorMessage());
			press(dialog, IDialogConstants.CANCEL_ID);
		});
		new WizardDialog(page().getWorkbenchWindow().getShell(), wizard).open();
		// The message must be the wizard's own constant for a missing project, not another
		// validation error.
		assertEquals(ImportObjectDefinitionsWizardMessages.ERR_NO_OPEN_PROJECT, error.get());
	}

	/** The export wizard writes the category's object definitions into a zip file. */
	@Test
	public void categoryIsExportedIntoAZip() throws Exception {
		INetProxyLibrary library = project().getLibrary();
		library.createObject(0x40000040L, "LAMP_T", library.getUserCategory()).setName("Lamp");
		settle();
		// A new temporary directory ensures that no zip file exists at this path before the
		// export.
		File zip = new File(Files.createTempDirectory("npxcategory").toFile(), "user.zip");
		// Held in a local variable so that the lambda below captures a plain string.
		String path = zip.getAbsolutePath();
		DialogWatcher.expect(WizardDialog.class, dialog -> {
			setText(texts(dialog).get(0), path);
			press(dialog, IDialogConstants.FINISH_ID);
		});
		runOn("exportCategory", node(library.getUserCategory()));
		assertTrue(zip.isFile(), path);
		List<String> entries = new ArrayList<>();
		try (ZipFile file = new ZipFile(zip)) {
			file.stream().forEach(entry -> entries.add(entry.getName()));
		}
		// Each object definition should appear as an entry whose name contains the object's ID in
		// hex, here 0x40000040.
		assertTrue(entries.stream().anyMatch(name -> name.contains("0x40000040")), entries.toString());
		zip.delete();
		// The directory is deleted after the zip, because File.delete removes only an empty
		// directory.
		zip.getParentFile().delete();
	}

	/** Copy and paste make "Copy of" objects with free IDs of the target category. */
	@Test
	public void copyAndPasteMakeCopiesWithFreeIds() throws Exception {
		INetProxyLibrary library = project().getLibrary();
		IObjectDefinition source = library.createObject(0x40000010L, "VALVE_T", library.getUserCategory());
		source.setName("Valve");
		// The copy and paste commands run one after the other, with no events processed between
		// them.
		runOn("copyObject", node(source));
		runOn("pasteObject", node(library.getUserCategory()));

		IObjectDefinition copy = null;
		for (IObjectDefinition object : library.getObjects()) {
			// The identity check leaves out the source itself; the copy is recognised by the
			// prefixed name.
			if (object != source && "Copy of Valve".equals(object.getName())) copy = object;
		}
		assertNotNull(copy, "the paste made a copy");
		// The type name is derived from the source's: VALVE_T becomes COPY_OF_VALVE_T.
		assertEquals("COPY_OF_VALVE_T", copy.getTypename());
		assertNotEquals(source.getId(), copy.getId());
		assertTrue(ObjectIdRange.CUSTOMER.contains(copy.getId()));
		assertEquals(library.getUserCategory(), copy.getParent());
	}

	/** An object deleted after the copy is skipped; the other copied object is still pasted. */
	@Test
	public void pasteSkipsAnObjectDeletedSinceTheCopy() throws Exception {
		INetProxyLibrary library = project().getLibrary();
		IObjectDefinition gone = library.createObject(0x40000010L, "GONE_T", library.getUserCategory());
		IObjectDefinition kept = library.createObject(0x40000011L, "KEPT_T", library.getUserCategory());
		kept.setName("Kept");
		// Both nodes are copied in one command; the first one is removed from the model before the
		// paste.
		runOn("copyObject", node(gone), node(kept));
		library.getUserCategory().removeChild(gone);
		runOn("pasteObject", node(library.getUserCategory()));
		// Only the kept object is checked; the paste must not stop at the missing object before
		// reaching it.
		assertTrue(Arrays.stream(library.getObjects()).anyMatch(object -> "Copy of Kept".equals(object.getName())));
	}

	/** An object with a short name and a long version is still labelled in the tree. */
	@Test
	public void aLongVersionShortensTheLabel() throws Exception {
		IObjectDefinition object = project().getLibrary().createObject(0x40000012L, "FAN_T", project().getLibrary().getUserCategory());
		object.setName("Fan");
		// "1." followed by 198 zeros, a version of 200 characters.
		String version = "1." + "0".repeat(198);
		object.setVersion(version);
		String label = node(object).getLabel();
		// The label must still end with the full version in brackets, so any shortening may not
		// cut into the version.
		assertTrue(label.endsWith("[" + version + "]"), label);
	}
}
