/*
 * Shows the web content macros as an editable two-column table (macro and what it expands to) with
 * Add and Remove buttons, backed by a WebContentMacrosEditorBean. init must run first: it builds
 * the bean from the input's macros manager and closes the editor when the core model fires
 * "disposed". createPartControl then builds the form, table and buttons, binds Remove enablement
 * and table selection to the bean, and attaches cell editing, which reuses that binding context.
 * The editor never reports dirty and its save methods do nothing. dispose detaches the listener,
 * the bindings and any rescaled header image.
 */
package com.zalsania.netproxy.ui.editors.WebContentMacrosEditor;

import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel.MacrosEditingSupportConverter;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel.WebContentMacrosEditorBean;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyObservableValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyTextCellEditor;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.CellEditorProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
 * The main Web content macros editor
 */
public class WebContentMacrosEditor extends NetProxyEditor
{
	/** The data binding context */
	private DataBindingContext m_bindingContext;
	
	/** The ID of the Web content macros editor */
	public static String ID = "com.zalsania.netproxy.ui.editors.WebContentMacrosEditor"; //$NON-NLS-1$

	/** the main editor view model */
	private WebContentMacrosEditorBean bean;
	/** The listener that closes this editor when the core model is disposed */
	private PropertyChangeListener disposeListener;

	/** The normal font */
	private Font normalFont;
	/** The button font */
	private Font buttonFont;

	/**
	 * Edit icon shown in both column headers; unlike headImageRescale, dispose does not release
	 * it.
	 */
	private Image editImage;
	/**
	 * Holds a DPI-rescaled copy of the header image, or null when rescaling returned the original,
	 * so dispose only frees an image this editor created.
	 */
	private Image headImageRescale;

	/** The main form, everything will be placed in */
	private Form mainForm;
	/** The main table */
	private TableViewer tableViewer;
	/** Delete the selected macros */
	private CanvasButton btnRemove;
	/** Adds a macro  */
	private CanvasButton btnAdd;

	/** The macros */
	private TableViewerColumn tvColumnMacros;
	/** The expands to */
	private TableViewerColumn tvColumnExpandsTo;

	/*
	 * This editor is never dirty
	 */
	public boolean isDirty() { return false; };

	/*
	 * Save-As is not allowed in this editor
	 */
	public boolean isSaveAsAllowed() { return false; };
	/*
	 * Nothing is saved in this editor
	 */
	public void doSave(IProgressMonitor monitor) {};
	/*
	 * see doSave(IProgressMonitor monitor)
	 */
	public void doSaveAs() {};


	/*
	 * Initialize the editor
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		setSite(site);
		setInput(input);
		// The cast requires a WebContentMacrosEditorInput; any other input type throws
		// ClassCastException here.
		WebContentMacrosEditorInput webContentMacrosEditorInput = (WebContentMacrosEditorInput)input;
		setPartName(webContentMacrosEditorInput.getName());
		setTitleToolTip(webContentMacrosEditorInput.getToolTipText());
		// The bean is built in init because the table input, bindings and button handlers in
		// createPartControl all read it.
		bean = new WebContentMacrosEditorBean(webContentMacrosEditorInput.getWebContentMacrosManager());
		// handle the close event when the core model disposed
		disposeListener = (evt) -> EditorHelper.closeEditorInUI(this, false);
		// The same listener instance is kept in a field so dispose can remove exactly this
		// registration.
		bean.getCoreModel().addPropertyChangeListener("disposed", disposeListener);
	}

	/*
	 * Create the content of the editor.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void createPartControl(Composite parent)
	{
		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/vendorInformation_24x24.gif");
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// Getting the same object back means no new image was made, so the field is cleared to
		// keep dispose from freeing the shared original.
		if (headImageRescale == headImage) {
			headImageRescale = null;
		}
		
		editImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "/icons/edit.png");
		
		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		parent.setBackground(backgroundColor);
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());
		
		normalFont = ZalsaniaFontManager.getNormalFont();
		buttonFont = ZalsaniaFontManager.getButtonFont();
		
		mainForm = formToolkit.createForm(parent);
		// Falls back to the original image when no rescaled copy exists.
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setText(WebContentMacrosEditorMesages.EDITOR_NAME);
		mainForm.setBackground(backgroundColor);
		GridLayout gridLayout = EditorManager.getInstance().getBodyGridLayout();
		gridLayout.marginLeft = 0;
		mainForm.getBody().setLayout(gridLayout);
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(mainForm);
		
		// Add help support
		mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.webContentMacrosEditorHelp"));
		// update(true) forces the toolbar to show the help action just added.
		mainForm.getToolBarManager().update(true);
		
		Composite tableAndButtonComposite = formToolkit.createComposite(mainForm.getBody(), SWT.NONE);
		tableAndButtonComposite.setBackground(parent.getBackground());
		{
			GridData gd_tableAndButtonComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			// A width hint of 1 keeps the preferred width minimal, so the grabbing layout data
			// sizes the composite from the available space rather than from the table's content
			// width.
			gd_tableAndButtonComposite.widthHint = 1;
			tableAndButtonComposite.setLayoutData(gd_tableAndButtonComposite);
		}
		// Two columns: the table on the left and the button panel on the right, with no spacing or
		// margins between them.
		GridLayout gl_tableAndButtonComposite = new GridLayout(2, false);
		gl_tableAndButtonComposite.verticalSpacing = 0;
		gl_tableAndButtonComposite.horizontalSpacing = 0;
		gl_tableAndButtonComposite.marginWidth = 0;
		gl_tableAndButtonComposite.marginHeight = 0;
		tableAndButtonComposite.setLayout(gl_tableAndButtonComposite);
		
		Composite tableComposite = formToolkit.createComposite(tableAndButtonComposite, SWT.NONE);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// TableColumnLayout must sit on the table's direct parent; createTable registers each
		// column's weight on it.
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComposite.setLayout(tableLayout);
		
		// Build the table
		createTable(tableComposite, tableLayout);

		Composite buttonPanel = formToolkit.createComposite(tableAndButtonComposite, SWT.NONE);
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		GridLayout gridLayoutButtons = new GridLayout(1, false);
		buttonPanel.setLayout(gridLayoutButtons);

		buttonPanel.setBackground(backgroundColor);

		// Build the buttons on the right side
		createButtons(buttonPanel);

		// Bindings come first because initEditingSupport hands m_bindingContext to both editing
		// supports; swapping these calls would pass them null.
		m_bindingContext = initDataBindings();
		initEditingSupport();

		// Use the UndoRedoActionGroup to enable undo/redo behavior with keyboard shortcut
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(this.getSite(), UndoRedoUtils.getUndoContext(), true);
		// Fills the site's action bars so the standard undo/redo keyboard shortcuts act on the
		// shared undo context.
		historyActionGroup.fillActionBars(((IEditorSite) getSite()).getActionBars());
	}

	@Override
	public void setFocus()
	{
		// Focus goes to Add because Remove starts disabled and may still be disabled.
		btnAdd.setFocus();
	}

	@Override
	/**
	 * Dispose the editor on close
	 */
	public void dispose()
	{
		// Only a copy made in createPartControl is freed; a null field means the plugin's own
		// image was used.
		if (headImageRescale != null) {
			headImageRescale.dispose();
			}
		
		// Without removal, a later "disposed" event from the core model would still call into this
		// already closed editor.
		bean.getCoreModel().removePropertyChangeListener("disposed", disposeListener);
		// The null check covers an editor disposed before createPartControl ran, when no bindings
		// exist.
		if (m_bindingContext != null) {
			m_bindingContext.dispose();
		}
		super.dispose();
	}

	/**
	 * Builds a multi-select, full-row table with two columns of equal weight 50, each with a
	 * minimum of 20 pixels and resizable, and feeds it the bean's observed "elements" list.
	 */
	private void createTable(Composite tableComposite, TableColumnLayout tableLayout) {

		Table table = formToolkit.createTable(tableComposite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer = new NetProxyTableViewer(table);
		table.setFont(normalFont);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		formToolkit.paintBordersFor(table);
		
		tvColumnMacros = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnMacros = tvColumnMacros.getColumn();
		columnMacros.setText(WebContentMacrosEditorMesages.COL_MACROS);
		tableLayout.setColumnData(columnMacros, new ColumnWeightData(50, 20, true));
		columnMacros.setImage(editImage);
		
		tvColumnExpandsTo = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnExpandsTo = tvColumnExpandsTo.getColumn();
		columnExpandsTo.setText(WebContentMacrosEditorMesages.COL_EXPANDS_TO);
		tableLayout.setColumnData(columnExpandsTo, new ColumnWeightData(50, 20, true));
		columnExpandsTo.setImage(editImage);
		
		ObservableListContentProvider contentProvider = new ObservableListContentProvider();
		IObservableSet knownElements = contentProvider.getKnownElements();
		tableViewer.setContentProvider(contentProvider);
		// Both label providers share the content provider's known-element set and the "valid"
		// property name; only the macros column also passes an error property, "macrosError".
		tvColumnMacros.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "macros", "macrosError", "valid"));
		tvColumnExpandsTo.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "expandsTo", null, "valid"));

		IObservableList elementsBeanObserveList = BeanProperties.list("elements").observe(bean);
		// Using an observable list as input lets rows appear and disappear as the bean's elements
		// change, without resetting the input.
		tableViewer.setInput(elementsBeanObserveList);
	}
	
	/**
	 * Adds the Add and Remove buttons, which call the bean's addElement and
	 * removeCurrentSelection.
	 */
	private void createButtons(Composite buttonPanel)
	{
		btnAdd = new CanvasButton(buttonPanel, SWT.DOUBLE_BUFFERED);
		btnAdd.setFont(buttonFont);
		btnAdd.setText(WebContentMacrosEditorMesages.BTN_ADD);
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnAdd.setBackground(buttonPanel.getBackground());
		btnAdd.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				WebContentMacrosEditor.this.bean.addElement();
			}
		});

		btnRemove = new CanvasButton(buttonPanel, SWT.DOUBLE_BUFFERED);
		btnRemove.setFont(buttonFont);
		btnRemove.setText(WebContentMacrosEditorMesages.BTN_REMOVE);
		// Starts disabled; after initDataBindings the bean's canRemove value controls it.
		btnRemove.setEnabled(false);
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnRemove.setBackground(buttonPanel.getBackground());
		btnRemove.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				WebContentMacrosEditor.this.bean.removeCurrentSelection();
			}
		});
	}

	/**
	 * Initializes all bindings between the view model(bean) and the corresponding views
	 *
	 * @return the DataBindingContext
	 */
	private DataBindingContext initDataBindings()
	{
		DataBindingContext bindingContext = new DataBindingContext();

		// bind remove button enablement
		IObservableValue observeEnabledBtnRemoveObserveWidget = WidgetProperties.enabled().observe(btnRemove);
		IObservableValue canRemoveBeanObserveValue = BeanProperties.value("canRemove").observe(bean);
		// Null strategies use the default update policy, so the bean's canRemove value drives the
		// button's enabled state.
		bindingContext.bindValue(observeEnabledBtnRemoveObserveWidget, canRemoveBeanObserveValue, null, null);

		// bind the current table selection(s)
		IObservableList observeMultiSelectionTableViewer = ViewerProperties.multipleSelection().observe(tableViewer);
		IObservableList currentSelectionsBeanObserveList = BeanProperties.list("currentSelections").observe(bean);
		
		// Keeps the bean's currentSelections list matched to the rows selected in the table, which
		// is what removeCurrentSelection works from.
		bindingContext.bindList(observeMultiSelectionTableViewer, currentSelectionsBeanObserveList, null, null);

		return bindingContext;
	}

	/**
	 * Attaches a text cell editor to each column. Macros uses
	 * NetProxyObservableValueEditingSupport on the row's "macros" property with a converter
	 * provider. Expands-to uses the standard JFace editing support on "expandsTo". Both bind
	 * through m_bindingContext, so initDataBindings must already have run.
	 */
	private void initEditingSupport()
	{
		// The cell editor's text is observed on each SWT.Modify event; only the expands-to column
		// uses this property.
		IValueProperty cellEditorValueProperty = CellEditorProperties.control().value(WidgetProperties.text(SWT.Modify));
		IBeanValueProperty valuePropertyMacros = BeanProperties.value("macros");
		IBeanValueProperty valuePropertyExpandsTo = BeanProperties.value("expandsTo");
		// Reads the cell editor's control as a plain Java property, not through bean
		// property-change support.
		IValueProperty controlProperty = PojoProperties.value("control");
		NetProxyObservableValueEditingSupport macrosEditingSupport = new NetProxyObservableValueEditingSupport(
			tableViewer, m_bindingContext,
			new NetProxyTextCellEditor(tableViewer.getTable()), 
			valuePropertyMacros, controlProperty, 0);
		// The converter provider converts values between the macros cell text and the row's
		// "macros" property; the expands-to column has none and binds the text directly.
		macrosEditingSupport.setConverterProvider(new MacrosEditingSupportConverter());
		tvColumnMacros.setEditingSupport(macrosEditingSupport);

		// The editing support is created per column with its own NetProxyTextCellEditor on the
		// same table.
		tvColumnExpandsTo.setEditingSupport(ObservableValueEditingSupport.create(tableViewer, m_bindingContext, new NetProxyTextCellEditor(tableViewer.getTable()), cellEditorValueProperty, valuePropertyExpandsTo));
	}
}
