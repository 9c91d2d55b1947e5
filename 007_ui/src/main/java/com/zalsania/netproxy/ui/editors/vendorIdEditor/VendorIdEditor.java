/*
 * Shows one vendor identifier per protocol in a two-column table and lets the user edit only the
 * identifier cell, accepting digits only. init takes the manager from a VendorIdEditorInput, wraps
 * it in a VendorIdEditorBean and listens for the manager's "disposed" event so the editor closes
 * itself. createPartControl builds the form, binds the table rows to the bean's "elements" list
 * and binds each vendor cell to an element's "value" property through data binding. Saving is
 * never offered: edits go straight into the bound elements, and undo and redo use the shared undo
 * context. dispose removes the listener and disposes the bean and any rescaled image.
 */
package com.zalsania.netproxy.ui.editors.vendorIdEditor;

import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.OwnerDrawObservableMapCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyTextCellEditor;
import com.zalsania.netproxy.ui.editors.vendorIdEditor.viewModel.VendorIdEditorBean;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.CellEditorProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Editor to show protocol specific vendor identification.
 */
public class VendorIdEditor extends NetProxyEditor {
	/** Unique ID of this editor */
	public static final String ID = "com.zalsania.netproxy.ui.editors.vendorId";
	/**
	 * Plugin image from ResourceManager, used as the vendor column header icon; this editor never
	 * disposes it.
	 */
	private Image editImage = null;
	/**
	 * Holds a DPI-rescaled copy of the header image only when rescaling produced a new image, and
	 * null otherwise, so dispose releases only an image this editor created.
	 */
	private Image headImageRescale;
	private VendorIdEditorBean bean ;
	private NetProxyTableViewer tableViewer;
	/**
	 * Kept so that dispose can remove exactly the listener that init registered.
	 */
	private PropertyChangeListener disposeListener;

	/**
	 * Initialize editor
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);

		// Requires the input to be a VendorIdEditorInput; any other input type throws
		// ClassCastException here.
		VendorIdEditorInput vendorIdEditorInput = (VendorIdEditorInput) input;
		setPartName(vendorIdEditorInput.getName());
		setTitleToolTip(vendorIdEditorInput.getToolTipText());

		bean = new VendorIdEditorBean(vendorIdEditorInput.getVendorIdManager());
		// When the manager fires "disposed", the editor closes itself, so it never keeps showing
		// rows of a manager that is gone.
		disposeListener = (evt) -> EditorHelper.closeEditorInUI(this, false);
		vendorIdEditorInput.getVendorIdManager().addPropertyChangeListener("disposed", disposeListener);
	}

	/**
	 * Saving is not possible
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	/**
	 * Saving as is not possible
	 */
	@Override
	public void doSaveAs() {
	}

	/**
	 * Editor should never be dirty
	 */
	@Override
	public boolean isDirty() {
		// Always false, so the workbench never prompts to save; cell edits are written directly
		// into the bean's elements.
		return false;
	}

	/**
	 * Save as is not possible
	 */
	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Create the editor GUI
	 */
	@Override
	public void createPartControl(Composite parent) {
		// Get and save images
		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui",
				"icons/navigator/vendorInformation_24x24.gif");
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// Rescaling can return the same instance when no change is needed; clearing the field in
		// that case keeps dispose from disposing the image that ResourceManager owns.
		if (headImageRescale == headImage) {
			headImageRescale = null;
		}

		editImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "/icons/edit.png");
		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		parent.setBackground(backgroundColor);
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());

		Font normalFont = ZalsaniaFontManager.getNormalFont();

		Form mainForm = formToolkit.createForm(parent);
		// Set image and title
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setText(getPartName());
		mainForm.setBackground(backgroundColor);
		
		GridLayout gridLayout = EditorManager.getInstance().getBodyGridLayout();
		gridLayout.marginLeft = 0;
		mainForm.getBody().setLayout(gridLayout);
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(mainForm);

		// Add help button
		mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.vendorIdHelp"));
		mainForm.getToolBarManager().update(true);

		// Create composite to contain the table
		Composite tableComposite = formToolkit.createComposite(mainForm.getBody());
		GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// A height hint of 1 keeps the number of rows from inflating the form's preferred size;
		// because the cell also grabs space, the table fills whatever height the body has and
		// scrolls.
		tableGridData.heightHint = 1; // Do not depend on the table height
		tableComposite.setLayoutData(tableGridData);

		// Create table and columns
		TableColumnLayout tablelayout = new TableColumnLayout();
		tableComposite.setLayout(tablelayout);

		tableViewer = new NetProxyTableViewer(tableComposite,
				SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);

		Table table = tableViewer.getTable();
		table.setFont(normalFont);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		TableViewerColumn tvColumnProtocol = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnProtocol = tvColumnProtocol.getColumn();
		columnProtocol.setText(VendorIdEditorMessages.COLUMN_PROTOCOL);
		// Weights 30 and 120 split the width 1:4, each column at least 20 pixels and resizable;
		// for example, in a 750-pixel table the protocol column gets 150 and the vendor column
		// 600.
		tablelayout.setColumnData(columnProtocol, new ColumnWeightData(30, 20, true));
		TableViewerColumn tvColumnVendorId = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnVendorId = tvColumnVendorId.getColumn();
		columnVendorId.setText(VendorIdEditorMessages.COLUMN_VENDOR_ID);
		columnVendorId.setImage(editImage);

		tablelayout.setColumnData(columnVendorId, new ColumnWeightData(120, 20, true));

		// Create the cell editors.
		DataBindingContext bindingContext = new DataBindingContext();
		// Observes the text of the cell editor's control on every modification; this is the target
		// side of the binding made when a cell is edited.
		IValueProperty cellEditorValueProperty = CellEditorProperties.control()
				.value(WidgetProperties.text(SWT.Modify));
		IBeanValueProperty valuePropertyValue = BeanProperties.value("value");

		NetProxyTextCellEditor cellEditor = new NetProxyTextCellEditor(table);
		// Add text validator which only allows numbers
		cellEditor.setVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// SWT passes only the inserted text, so a deletion arrives as empty text and is
				// allowed, while "12a" or "-1" is rejected and that keystroke or paste is dropped.
				if (e.text.matches("[0-9]*") || e.text.isEmpty()) {
					e.doit = true;
				} else {
					e.doit = false;
				}
			}
		});
		// While a cell is edited, the cell editor's text is bound to the row element's "value"
		// bean property in bindingContext, so the typed digits are written back to that element.
		tvColumnVendorId.setEditingSupport(ObservableValueEditingSupport.create(tableViewer, bindingContext, cellEditor,
				cellEditorValueProperty, valuePropertyValue));

		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Both label providers receive the same set of known elements, so they observe the
		// properties of exactly the rows the content provider currently holds and relabel a cell
		// when its value changes.
		IObservableSet knownElements = listContentProvider.getKnownElements();
		tvColumnProtocol.setLabelProvider(new NetProxyCellLabelProvider(knownElements,
				"protocol"));

		// Draws the vendor cell from the element's "value" property, paired with its "valueError"
		// property, through the owner-draw provider for this column's viewer.
		tvColumnVendorId.setLabelProvider(new OwnerDrawObservableMapCellLabelProvider(knownElements, "value", "valueError",
				null, tvColumnVendorId.getViewer(), 1));

		tableViewer.setContentProvider(listContentProvider);
		// Rows come from the bean's observable "elements" list, so additions and removals in that
		// list show up without a manual refresh; the content provider has to be set before this
		// input.
		tableViewer.setInput(BeanProperties.list("elements").observe(bean));
		
		// Support for tooltips
		ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);
		
		// Set up Undo and Redo keys
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(), UndoRedoUtils.getUndoContext(), true);
		// Hooks the standard undo and redo actions of this editor site to the shared undo context,
		// so operations recorded there can be undone with the usual keys.
		historyActionGroup.fillActionBars(((IEditorSite) getSite()).getActionBars());

	}
	
	@Override
	public void setFocus() {
		// Depends on createPartControl having run first, because tableViewer is created there.
		tableViewer.getTable().setFocus();
	}

	@Override
	public void dispose() {
		// Only the rescaled copy is disposed here; the original image stays in ResourceManager's
		// cache.
		if (headImageRescale != null) {
			headImageRescale.dispose();
		}
		// The listener comes off before the bean is disposed, because the manager is reached
		// through the bean; this keeps the manager from holding on to this closed editor or asking
		// it to close again.
		bean.getVendorIdManager().removePropertyChangeListener("disposed", disposeListener);
		bean.dispose();
		super.dispose();
	}
}
