/*
 * Shows an EtherNetIP diagnostic description manager as a two-column table of diagnosis codes and
 * descriptions, where only the descriptions can be edited. init wraps the input's manager in a
 * view-model bean and closes the editor when the manager fires a "disposed" event.
 * createPartControl then builds the form, the table and a remove button, and binds the table to
 * the bean's "elements" list. Edits reach each element through a data binding context, and undo
 * and redo use the shared undo context, so there is nothing to save. dispose releases the rescaled
 * image, the listener, the bindings and the bean.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.description;

import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.ObservablesHelper;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.description.viewModel.DiagnosticDescriptionEditorBean;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyTextCellEditor;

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
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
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

public class DiagnosticDescriptionEditor extends NetProxyEditor {

	public final static String ID = "com.zalsania.netproxy.ui.editors.DiagnosticDescriptionEditor"; //$NON-NLS-1$

	/**
	 * Created in init and used by the remove button, the table input, the cell editing binding and
	 * dispose.
	 */
	private DiagnosticDescriptionEditorBean bean;
	/**
	 * Created in createTable, so it stays null if the part control was never built; dispose checks
	 * for that.
	 */
	private DataBindingContext m_bindingContext;

	/**
	 * Kept in a field so dispose can unregister the same listener instance that init registered.
	 */
	private PropertyChangeListener disposeListener;

	private Image editImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "/icons/edit.png"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Holds only a DPI-scaled copy that this editor created and must dispose; it is null when
	 * rescaling returned the original image.
	 */
	private Image headImageRescale = null;
	private Font normalFont;
	private Font buttonFont;
	private Color backgroundColor;


	private Form mainForm;

	private NetProxyTableViewer tableViewer;

	/**
	 * Edits are written straight into the bean's elements through data binding, so saving has
	 * nothing to write; isDirty likewise always returns false.
	 */
	@Override
	public void doSave(final IProgressMonitor monitor) {
		// nothing to do
	}

	@Override
	public void doSaveAs() {
		// this is not allowed
	}

	@Override
	public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);

		// The input must be a DiagnosticDescriptionEditorInput; any other input type fails here
		// with a ClassCastException.
		final DiagnosticDescriptionEditorInput castedInput = ((DiagnosticDescriptionEditorInput) input);
		setPartName(castedInput.getName());
		setTitleToolTip(castedInput.getToolTipText());

		bean = new DiagnosticDescriptionEditorBean(castedInput.getDiagnosticDescriptionManager());

		// Closes this editor when the manager reports that it has been disposed, so the editor is
		// not left showing a dead model.
		disposeListener = evt -> EditorHelper.closeEditorInUI(DiagnosticDescriptionEditor.this, false);
		castedInput.getDiagnosticDescriptionManager().addPropertyChangeListener("disposed", //$NON-NLS-1$
				disposeListener);

	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(final Composite parent) {

		final Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/networkConfiguration_24x24.gif"); //$NON-NLS-1$ //$NON-NLS-2$
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// When rescaling hands back the same instance, the field is cleared so dispose does not
		// dispose the shared plugin image.
		if (headImageRescale == headImage) {
			headImageRescale = null;
		}

		backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		normalFont = ZalsaniaFontManager.getNormalFont();
		buttonFont = ZalsaniaFontManager.getButtonFont();
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());
		parent.setBackground(backgroundColor);


		mainForm = formToolkit.createForm(parent);
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setBackground(backgroundColor);
		final GridLayout gridLayout = EditorManager.getInstance().getBodyGridLayout();
		gridLayout.marginLeft = 0;
		mainForm.getBody().setLayout(gridLayout);

		mainForm.setText(DiagnosticDescriptionEditorMessages.EDITOR_NAME);
		formToolkit.paintBordersFor(mainForm);

		// add help button
		mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.DiagnosticDescriptionEditorHelp")); //$NON-NLS-1$
		mainForm.getToolBarManager().update(true);

		// Table for Description manager
		final Composite tableComposite = formToolkit.createComposite(mainForm.getBody());
		final GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableGridData.heightHint = 1; // minimal height hint, the grabbing layout stretches the table
		tableComposite.setLayoutData(tableGridData);
		final TableColumnLayout tablelayout = new TableColumnLayout();
		tableComposite.setLayout(tablelayout);
		createTable(tableComposite, tablelayout);

		// The button panel uses a FormLayout so the remove button can be pinned to the panel's top
		// right corner.
		final Composite buttonPanel = formToolkit.createComposite(mainForm.getBody(), SWT.NONE);
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		buttonPanel.setLayout(new FormLayout());
		buttonPanel.setBackground(backgroundColor);

		final CanvasButton btnRemove = new CanvasButton(buttonPanel, SWT.DOUBLE_BUFFERED);
		final FormData fd_btnRemove = new FormData();
		fd_btnRemove.top = new FormAttachment(0);
		fd_btnRemove.right = new FormAttachment(100);
		btnRemove.setLayoutData(fd_btnRemove);
		btnRemove.setFont(buttonFont);
		btnRemove.setText(DiagnosticDescriptionEditorMessages.BTN_REMOVE);
		btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Delegates to the bean; the table follows any change because its input observes
				// the bean's "elements" list.
				bean.removeUnused();
			}
		});


		// Adds undo and redo actions for the shared undo context to this editor's action bars.
		final UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(), UndoRedoUtils.getUndoContext(),
				true);
		historyActionGroup.fillActionBars(((IEditorSite) getSite()).getActionBars());
	}

	@Override
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		if (headImageRescale != null) {
			headImageRescale.dispose();
		}

		// Unregisters the "disposed" listener from the bean's core model.
		bean.getCoreModel().removePropertyChangeListener("disposed", disposeListener); //$NON-NLS-1$

		// Null when createPartControl never ran.
		if (m_bindingContext != null) {
			m_bindingContext.dispose();
		}

		// The bindings are disposed first, so none of them still observes the bean when the bean
		// is disposed.
		bean.dispose();
		super.dispose();
	}

	private void createTable(final Composite tableComposite, final TableColumnLayout tablelayout) {

		// SWT.MULTI allows several rows to be selected, and SWT.FULL_SELECTION highlights the
		// whole row.
		tableViewer = new NetProxyTableViewer(tableComposite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		final Table table = tableViewer.getTable();
		table.setFont(normalFont);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		final TableViewerColumn tvColumnDiagnosisCode = new TableViewerColumn(tableViewer, SWT.NONE);
		final TableColumn columnDiagnosisCode = tvColumnDiagnosisCode.getColumn();
		columnDiagnosisCode.setText(DiagnosticDescriptionEditorMessages.CLM_TITLE_DIAGNOSIS_CODE);
		// The column weights of 30 and 100 split the width, so a 650 pixel table gives the code
		// column 150 pixels and the description column 500. Each column has a minimum width of 20
		// and can be resized.
		tablelayout.setColumnData(columnDiagnosisCode, new ColumnWeightData(30, 20, true));

		final TableViewerColumn tvColumnDescription = new TableViewerColumn(tableViewer, SWT.NONE);
		final TableColumn columnDescription = tvColumnDescription.getColumn();
		columnDescription.setText(DiagnosticDescriptionEditorMessages.CLM_TITLE_DESCRIPTION);
		// The edit icon marks the description column, the only column with editing support.
		columnDescription.setImage(editImage);
		tablelayout.setColumnData(columnDescription, new ColumnWeightData(100, 20, true));

		final ObservableListContentProvider listContentProvider = new ObservableListContentProvider();

		// The known elements are the rows the content provider currently shows. The observable
		// maps below track the label properties of exactly these rows.
		final IObservableSet knownElements = listContentProvider.getKnownElements();

		// The order follows the columns: index 0 fills the diagnosis code column from
		// "elementValue", and index 1 fills the description column from "description".
		final String properties[] = { "elementValue", //$NON-NLS-1$
				"description" }; //$NON-NLS-1$
		tableViewer.setContentProvider(listContentProvider);
		tableViewer.setLabelProvider(
				new ObservableMapLabelProvider(ObservablesHelper.createObservableMaps(properties, knownElements)));

		// The viewer input is an observable list of the bean's "elements" property, so adding or
		// removing elements adds or removes rows.
		tableViewer.setInput(BeanProperties.list("elements").observe(bean)); //$NON-NLS-1$

		m_bindingContext = new DataBindingContext();

		// The cell editor's text is bound to the element's "description" at every SWT.Modify event
		// within m_bindingContext. Only the description column gets editing support, so the
		// diagnosis codes stay read-only.
		final CellEditor cellEditor = new NetProxyTextCellEditor(tableViewer.getTable());
		final IValueProperty cellEditorProperty = CellEditorProperties.control().value(WidgetProperties.text(SWT.Modify));
		final IBeanValueProperty valueProperty = BeanProperties.value("description"); //$NON-NLS-1$
		tvColumnDescription.setEditingSupport(ObservableValueEditingSupport.create(tableViewer, m_bindingContext,
				cellEditor, cellEditorProperty, valueProperty));

	}
}
