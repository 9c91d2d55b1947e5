/*
 * Drives model variants, device models and products of a newly created project through Project
 * Explorer commands, their dialogs and the variant editor, then checks the application model, the
 * device model manager and the product manager. Each test gets its own project in newProject and
 * loses it in removeProject. Dialog steps register a DialogWatcher handler before the command that
 * opens the dialog. Widgets inside editors are driven by sending SWT Selection and Expand events
 * directly and then processing pending events. The private helpers expand, expandAll and click do
 * this for tree items and buttons.
 */
package com.zalsania.netxstudio.tests.netproxyui;

import static com.zalsania.netxstudio.tests.netproxyui.NetProxyUiFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.NewDeviceModelParameters;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.utils.ZalsaniaInputDialog;
import com.zalsania.netproxy.ui.dialogs.NewProductDialog;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsDialog;
import com.zalsania.netproxy.ui.dialogs.addDeviceModel.AddDeviceModelDialog;
import com.zalsania.netproxy.ui.dialogs.addObjects.AddObjectsDialog;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.ApplicationMultiEditor;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.detailsPage.DetailsElementTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.navigator.projectExplorer.ProjectExplorerOpenAction;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ApplicationModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;
import com.zalsania.netxstudio.tests.DialogWatcher;
import com.zalsania.netxstudio.tests.netic.NetIcSolutions;
import com.zalsania.netxstudio.tests.TestUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Model variants, device models and products through
 * their Project Explorer commands, dialogs and the variant editor. Model types appear only in local variables, and no
 * value is handed on as a supertype of a program class: the runner reads and verifies this class
 * before the program has started.
 */
public class ModelJobsTest {

	/**
	 * Created before each test by the fixture and deleted after it.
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

	/** A project with no variant yet gets a new one, filled by a drop; under Basic it is not cloned; it is deleted. */
	@Test
	public void variantIsMadeFilledByADropNotClonedUnderBasicAndDeleted() throws Exception {
		IApplicationModel appModel = project().getAppModel();
		INetProxyLibrary library = project().getLibrary();
		// The object gets one WORD element, so its instance in the variant has something to bind.
		IObjectDefinition object = library.createObject(0x40000020L, "MOTOR_T", library.getUserCategory());
		object.createElement("Speed", "speed", "", com.zalsania.netproxy.core.application.library.DataType.TYPE_WORD, 1,
				com.zalsania.netproxy.core.application.library.ElementAttributes.ApplicationToNetwork);

		DialogWatcher.expect(ZalsaniaInputDialog.class, dialog -> {
			setText(texts(dialog).get(0), "Drive");
			press(dialog, IDialogConstants.OK_ID);
		});
		// The command runs on the tree node found by its element class; the input dialog names the
		// new variant "Drive".
		runOn("newModelVariant", node(ApplicationModelTreeElement.class));
		assertEquals(1, appModel.getModelVariants().length);
		IModelVariant variant = appModel.getModelVariants()[0];
		assertEquals("Drive", variant.getName());

		dropOnVariant(node(variant), node(object));
		assertEquals(1, variant.getInstances().length);
		// The dropped object must become the instance's definition itself, not a copy of it.
		assertSame(object, variant.getInstances()[0].getObject());

		// under the Basic licence (the property is unset) the project has its one variant: it is not cloned
		assertThrows(NotEnabledException.class, () -> runOn("cloneModelVariant", node(variant)));
		assertEquals(1, appModel.getModelVariants().length);

		// Matches any Dialog, and so also the confirmation that the delete command opens.
		DialogWatcher.expect(Dialog.class, NetProxyUiFixture::confirm);
		runOn("deleteModelVariant", node(variant));
		assertEquals(0, appModel.getModelVariants().length);
	}

	/**
	 * Objects added in the variant editor (two of each), an instance renamed and moved; the
	 * details page binds their elements, which have no unit, without an error from the databinding.
	 */
	@Test
	public void variantEditorAddsRenamesAndMovesInstances() throws Exception {
		INetProxyLibrary library = project().getLibrary();
		// Two objects, with IDs 0x40000001 and 0x40000003, each with one BYTE element whose unit
		// is the empty string.
		for (int i : new int[] { 1, 3 }) {
			IObjectDefinition object = library.createObject(0x40000000L + i, "ExampleObject" + i, library.getUserCategory());
			object.createElement("element_" + i, "varElement" + i, "", com.zalsania.netproxy.core.application.library.DataType.TYPE_BYTE, 1,
					com.zalsania.netproxy.core.application.library.ElementAttributes.PeripheralToNetwork);
		}
		IModelVariant variant = project().getAppModel().addModelVariant("Application 0");
		List<String> logged = new ArrayList<>();
		// Collects the messages of statuses that come from a plug-in whose ID starts with
		// org.eclipse.core.databinding; all other log entries are ignored.
		ILogListener databindingErrors = (status, plugin) -> {
			if (status.getPlugin().startsWith("org.eclipse.core.databinding")) logged.add(status.getMessage());
		};
		// Added before the editor opens and removed in the finally block, so that it records only
		// what this test triggers and does not outlive it.
		Platform.addLogListener(databindingErrors);
		try {
			new ProjectExplorerOpenAction().openEditor(node(variant));
			TestUtil.processEvents();
			Composite editor = (Composite) ((ApplicationMultiEditor) page().getActiveEditor()).getSelectedPage();
			DialogWatcher.expect(AddObjectsDialog.class, dialog -> {
				Tree tree = NetIcSolutions.find(dialog.getShell(), Tree.class).get(0);
				// Top-level items are expanded first so that checkAll can reach the object rows
				// beneath them.
				for (TreeItem item : tree.getItems()) expand(item);
				checkAll(dialog.getShell());
				Spinner count = NetIcSolutions.find(dialog.getShell(), Spinner.class).get(0);
				// Setting the selection from code sends no SWT.Selection, so the event is sent by
				// hand for the dialog to read the count of 2.
				count.setSelection(2);
				count.notifyListeners(SWT.Selection, null);
				press(dialog, IDialogConstants.OK_ID);
			});
			click(editor, "Add");
			// Two objects with two instances each give four instances.
			assertEquals(4, variant.getInstances().length);
			for (IInstance instance : variant.getInstances()) assertEquals("", instance.getElements()[0].getUnit(), "no unit");

			Tree tree = NetIcSolutions.find(editor, Tree.class).get(0);
			expand(tree.getItem(0));
			// The second child of the first root row; it has a row above it, so it can move up.
			TreeItem second = tree.getItem(0).getItem(1);
			IInstance moved = ((InstanceTreeItem) second.getData()).getInstance();
			// The position before the move; after Up it must be exactly one less.
			int before = Arrays.asList(variant.getInstances()).indexOf(moved);
			((InstanceTreeItem) second.getData()).setName("Motor");
			// Tree.setSelection sends no event either, so a Selection event carrying the item
			// tells the editor which instance Up should move.
			tree.setSelection(second);
			Event select = new Event();
			select.item = second;
			tree.notifyListeners(SWT.Selection, select);
			click(editor, "Up");
			settle();
			assertEquals("Motor", moved.getName());
			assertEquals(before - 1, Arrays.asList(variant.getInstances()).indexOf(moved));
		} finally {
			Platform.removeLogListener(databindingErrors);
		}
		// Checked after the listener has been removed; the list must be empty.
		assertEquals(List.of(), logged, "the databinding logged no error");
	}

	/** Undoing the removal of an object's instances at positions 3 and 17 puts them back there. */
	@Test
	public void removedInstancesAreUndoneToTheirPositions() throws Exception {
		INetProxyLibrary library = project().getLibrary();
		IObjectDefinition object = library.createObject(0x40000100L, "Valve", library.getUserCategory());
		IModelVariant variant = project().getAppModel().addModelVariant("Variant1");
		// Twenty drops of the same object give twenty instances, whose names are recorded in
		// order.
		for (int i = 0; i < 20; i++) dropOnVariant(node(variant), node(object));
		List<String> names = new ArrayList<>();
		for (IInstance instance : variant.getInstances()) names.add(instance.getName());
		assertEquals(20, names.size());
		List<IInstance> kept = new ArrayList<>(Arrays.asList(variant.getInstances()));
		// Index 17 is removed before index 3; removing 3 first would shift the original 17th
		// instance to index 16.
		kept.remove(17);
		kept.remove(3);
		// Both removals are set in one call, so a single undo has to bring back both instances.
		variant.setInstances(kept.toArray(new IInstance[0]));
		OperationHistoryFactory.getOperationHistory().undo(PlatformUI.getWorkbench().getOperationSupport().getUndoContext(), null, null);
		List<String> restored = new ArrayList<>();
		for (IInstance instance : variant.getInstances()) restored.add(instance.getName());
		// The names must come back in their original order, which puts the two instances back at
		// positions 3 and 17.
		assertEquals(names, restored);
	}

	/** The empty unit chosen on the details page takes the unit off the element. */
	@Test
	public void detailsPageTakesTheUnitOffAnElement() throws Exception {
		INetProxyLibrary library = project().getLibrary();
		IObjectDefinition object = library.createObject(0x40000021L, "VALVE_T", library.getUserCategory());
		object.createElement("Flow", "flow", "", com.zalsania.netproxy.core.application.library.DataType.TYPE_WORD, 1,
				com.zalsania.netproxy.core.application.library.ElementAttributes.ApplicationToNetwork);
		IModelVariant variant = project().getAppModel().addModelVariant("Plant");
		dropOnVariant(node(variant), node(object));
		IInstanceElement element = variant.getInstances()[0].getElements()[0];
		// Takes the first unit with a non-empty code, so that the element really has a unit to
		// lose.
		element.setUnit(Arrays.stream(NetProxyCore.getUnits()).filter(u -> !u.getCode().isEmpty()).findFirst().get().getCode());
		new ProjectExplorerOpenAction().openEditor(node(variant));
		TestUtil.processEvents();
		// The parent of the selected page is searched, so the trees of every page, the details
		// page among them, are found.
		Composite pages = ((Composite) ((ApplicationMultiEditor) page().getActiveEditor()).getSelectedPage()).getParent();
		List<TreeItem> rows = new ArrayList<>();
		for (Tree tree : NetIcSolutions.find(pages, Tree.class)) {
			for (TreeItem item : tree.getItems()) expandAll(item, rows);
		}
		// as the unit combo does with its empty choice
		rows.stream().map(TreeItem::getData).filter(d -> d instanceof DetailsElementTreeItem).findFirst()
				.map(d -> (DetailsElementTreeItem) d).get().setElementUnit(null);
		// Passing null has to leave the empty string, the same value elements have when created
		// without a unit.
		assertEquals("", element.getUnit());
	}

	/**
	 * Collects every row in depth-first pre-order, adding each item before its children, and
	 * expands each row so that its children exist when getItems is called.
	 */
	private static void expandAll(TreeItem item, List<TreeItem> rows) {
		expand(item);
		rows.add(item);
		for (TreeItem child : item.getItems()) expandAll(child, rows);
	}

	/** Opens the tree item, as a click on its arrow does. */
	private static void expand(TreeItem item) {
		// setExpanded sends no SWT.Expand, so the event is sent first for listeners that fill the
		// children; the item is then opened.
		Event expand = new Event();
		expand.item = item;
		item.getParent().notifyListeners(SWT.Expand, expand);
		item.setExpanded(true);
	}

	/**
	 * Sends Selection to every button with the label, not just the first, and then processes
	 * events so the handler's changes are visible.
	 */
	private static void click(Composite editor, String label) {
		for (Button button : NetIcSolutions.find(editor, Button.class)) {
			if (label.equals(button.getText())) button.notifyListeners(SWT.Selection, new Event());
		}
		TestUtil.processEvents();
	}

	/** An EtherNet/IP device model gets MQTT, then a product that is renamed. */
	@Test
	public void deviceModelWithMqttGetsAProductThatIsRenamed() throws Exception {
		IModelVariant variant = project().getAppModel().addModelVariant("Variant1");

		// The dialog's defaults are accepted; the assertions below show that these give
		// EtherNet/IP bound to the project's only variant.
		DialogWatcher.expect(AddDeviceModelDialog.class, dialog -> press(dialog, IDialogConstants.OK_ID));
		runOn("newDeviceModel", node(CommunicatingModelTreeElement.class));
		IDeviceModel[] deviceModels = project().getDeviceModelManager().getDeviceModels();
		assertEquals(1, deviceModels.length);
		IDeviceModel deviceModel = deviceModels[0];
		assertEquals(FieldbusProtocol.ETHERNET_IP, deviceModel.getProtocol());
		assertSame(variant, deviceModel.getModelVariant());
		// MQTT is absent until the addMQTT command adds it.
		assertNull(deviceModel.getMqttManager());

		runOn("addMQTT", node(ProtocolRootTreeElement.class));
		assertNotNull(deviceModel.getMqttManager(), "MQTT was added");

		DialogWatcher.expect(NewProductDialog.class, dialog -> {
			setText(texts(dialog).get(0), "Gateway");
			press(dialog, IDialogConstants.OK_ID);
		});
		runOn("newProduct", node(ProductsTreeElement.class));
		IProduct[] products = project().getProductManager().getProducts();
		assertEquals(1, products.length);
		assertEquals("Gateway", products[0].getName());
		// The new product belongs to the only device model, which the dialog was not asked to
		// choose.
		assertSame(deviceModel, products[0].getDeviceModel());

		DialogWatcher.expect(ZalsaniaInputDialog.class, dialog -> {
			setText(texts(dialog).get(0), "Gateway 2");
			press(dialog, IDialogConstants.OK_ID);
		});
		runOn("renameProduct", node(products[0]));
		assertEquals("Gateway 2", products[0].getName());
	}

	/** A name that the products of the device model chosen after typing already use keeps OK disabled. */
	@Test
	public void productNameTakenInTheDeviceModelChosenLaterIsRefused() throws Exception {
		IApplicationModel appModel = project().getAppModel();
		// Two device models, EtherNet/IP on V1 and PROFINET IO on V2; only the second one has a
		// product named Gateway.
		project().getDeviceModelManager().addNewDeviceModel(FieldbusProtocol.ETHERNET_IP, appModel.addModelVariant("V1"),
				new NewDeviceModelParameters(false, null, false, null, false, null));
		IDeviceModel second = project().getDeviceModelManager().addNewDeviceModel(FieldbusProtocol.PROFINET_IO,
				appModel.addModelVariant("V2"), new NewDeviceModelParameters(false, null, false, null, false, null));
		project().getProductManager().addNewProduct(second, "Gateway");
		List<Boolean> okEnabled = new ArrayList<>();
		DialogWatcher.expect(NewProductDialog.class, dialog -> {
			// The name is typed before the device model is chosen, so any check of the name that
			// ran at this point saw another model's products.
			setText(texts(dialog).get(0), "Gateway");
			Combo deviceModels = NetIcSolutions.find(dialog.getShell(), Combo.class).get(0);
			// The combo entry is found by the device model's ID; select sends no event, so
			// Selection is sent by hand.
			deviceModels.select(deviceModels.indexOf(second.getID()));
			deviceModels.notifyListeners(SWT.Selection, null);
			okEnabled.add(isEnabled(dialog, IDialogConstants.OK_ID));
			press(dialog, IDialogConstants.CANCEL_ID);
		});
		runOn("newProduct", node(ProductsTreeElement.class));
		// List.of(false) also shows that the handler ran exactly once.
		assertEquals(List.of(false), okEnabled);
		// Cancel left only the product created at the start.
		assertEquals(1, project().getProductManager().getProducts().length);
	}

	/** A variant that a device model and its products use is deleted after the affected-elements dialog, whose tree is capped at 200 px with OK inside the window. */
	@Test
	public void variantInUseIsDeletedAfterTheAffectedElementsDialog() throws Exception {
		IModelVariant variant = project().getAppModel().addModelVariant("Variant1");
		DialogWatcher.expect(AddDeviceModelDialog.class, dialog -> press(dialog, IDialogConstants.OK_ID));
		runOn("newDeviceModel", node(CommunicatingModelTreeElement.class));
		// Three products on the device model give the affected-elements dialog several entries to
		// list.
		for (String name : new String[] { "Gateway A", "Gateway B", "Gateway C" }) {
			DialogWatcher.expect(NewProductDialog.class, dialog -> {
				setText(texts(dialog).get(0), name);
				press(dialog, IDialogConstants.OK_ID);
			});
			runOn("newProduct", node(ProductsTreeElement.class));
		}

		List<Object> shown = new ArrayList<>();
		DialogWatcher.expect(AffectedElementsDialog.class, dialog -> {
			Shell shell = dialog.getShell();
			Button ok = button(dialog, IDialogConstants.OK_LABEL);
			// The OK button's bounds are mapped into shell coordinates; the button lies fully
			// inside the window only if clipping them to the client area leaves them unchanged.
			Rectangle bounds = shell.getDisplay().map(ok.getParent(), shell, ok.getBounds());
			Rectangle client = shell.getClientArea();
			shown.add(client.intersection(bounds).equals(bounds));
			// The height of the dialog's first tree, expected to be 200 px.
			shown.add(NetIcSolutions.find(shell, Tree.class).get(0).getSize().y);
			confirm(dialog);
		});
		runOn("deleteModelVariant", node(variant));
		// The position check comes first, then the tree height, in the order the handler recorded
		// them.
		assertEquals(List.of(true, 200), shown);
		assertEquals(0, project().getAppModel().getModelVariants().length);
	}
}
