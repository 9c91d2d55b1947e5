package com.zalsania.netproxy.ui.editors.functionGroup;

import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.wb.swt.ResourceManager;

/**
 * The FunctionGroup Editor.
 */
public class FunctionGroup extends NetProxyEditor {

	public static final String ID = "com.zalsania.netproxy.ui.editors.functionGroupEditor"; //$NON-NLS-1$

	/** Table showing the function groups. */
	private NetProxyTableViewer tableViewer;
	/** The font for the table content. */
	private Font normalFont;
	/** The font for the buttons. */
	private Font buttonFont;
	/** The remove button. */
	private CanvasButton btnRemove;
	/** The help system. */
	@Inject
	private IWorkbenchHelpSystem help;

	@Override
	public void doSave(IProgressMonitor monitor) {
		// does nothing at the moment
	}

	@Override
	public void doSaveAs() {
		// does nothing at the moment
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		// Only a FunctionGroupInput is accepted. Any other input throws ClassCastException after
		// the site and input have already been set.
		FunctionGroupInput functionGroupInput = (FunctionGroupInput) input;
		setPartName(functionGroupInput.getName());
		setTitleToolTip(functionGroupInput.getToolTipText());
	}

	@Override
	public boolean isDirty() {
		// does nothing at the moment
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		// does nothing at the moment
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		// form icon
		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/object_root_24x24.gif"); //$NON-NLS-1$ //$NON-NLS-2$
		headImage = RescaleImageBasedOnDPI.rescaleImage(headImage);
		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		parent.setBackground(backgroundColor);

		// set help
		if (help != null) {
			help.setHelp(parent, "com.zalsania.netproxy.ui.functionGroupsHelp"); //$NON-NLS-1$
		}

		normalFont = ZalsaniaFontManager.getNormalFont();
		buttonFont = ZalsaniaFontManager.getButtonFont();

		Form mainForm = formToolkit.createForm(parent);
		mainForm.setImage(headImage);
		mainForm.setText(getPartName());
		mainForm.setBackground(backgroundColor);
		final Composite mainArea = mainForm.getBody();
		mainArea.setLayout(new GridLayout(1, false));
		formToolkit.paintBordersFor(mainForm);

		// add help
		mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.functionGroupsHelp")); //$NON-NLS-1$
		// Forces the toolbar to rebuild so the added help action shows.
		mainForm.getToolBarManager().update(true);

		// create filter box on top of the table
		Text txtTypeFilterText = new Text(mainForm.getBody(), SWT.BORDER);
		txtTypeFilterText.setFont(normalFont);
		txtTypeFilterText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
		txtTypeFilterText.setMessage(FunctionGroupMessages.TXT_FILTER);

		// create table and buttons
		Composite tableAndButtonComposite = formToolkit.createComposite(mainForm.getBody(), SWT.NONE);
		// The toolkit composite gets the toolkit's background, so the parent's dark gray is copied
		// here to match.
		tableAndButtonComposite.setBackground(parent.getBackground());
		final GridData tableAndButtonGridData = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
		// A width hint of 1 stops this composite's preferred width from following the table's
		// column widths. Fill and grab still stretch it to the available width, so wide content
		// doesn't widen the form.
		tableAndButtonGridData.widthHint = 1;
		tableAndButtonComposite.setLayoutData(tableAndButtonGridData);

		GridLayout gl_tableAndButtonComposite = new GridLayout(2, false);
		gl_tableAndButtonComposite.verticalSpacing = 0;
		gl_tableAndButtonComposite.horizontalSpacing = 0;
		gl_tableAndButtonComposite.marginWidth = 0;
		gl_tableAndButtonComposite.marginHeight = 0;
		tableAndButtonComposite.setLayout(gl_tableAndButtonComposite);

		// the container for the table needs to have the TableColumnLayout
		Composite tableComposite = formToolkit.createComposite(tableAndButtonComposite, SWT.NONE);
		tableComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComposite.setLayout(tableLayout);
		createTable(tableComposite, tableLayout);

		// button panel
		Composite buttonPanel = formToolkit.createComposite(tableAndButtonComposite, SWT.NONE);
		buttonPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		buttonPanel.setLayout(new GridLayout(1, false));
		buttonPanel.setBackground(backgroundColor);

		createButtons(buttonPanel);
	}

	/**
	 * tableViewer exists only after createPartControl, so focusing before that throws
	 * NullPointerException.
	 */
	@Override
	public void setFocus() {
		// set focus to table viewer
		tableViewer.getTable().setFocus();
	}

	/**
	 * Creates the table and its columns.
	 *
	 * @param tableComposite
	 *            the composite holding the table
	 * @param tableLayout
	 *            the column layout of the table composite
	 */
	private void createTable(Composite tableComposite, TableColumnLayout tableLayout) {
		tableViewer = new NetProxyTableViewer(tableComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);

		final Table mappingTable = tableViewer.getTable();
		mappingTable.setFont(normalFont);
		mappingTable.setLinesVisible(true);
		mappingTable.setHeaderVisible(true);

		TableViewerColumn tvColumnName = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnName = tvColumnName.getColumn();
		columnName.setText(FunctionGroupMessages.COLUMN_NAME);
		// The weights are relative. Name gets 135/335 of the width and Filter gets 200/335. On 670
		// px that is 270 and 400, with at least 20 px each, and both are resizable.
		tableLayout.setColumnData(columnName, new ColumnWeightData(135, 20, true));

		TableViewerColumn tvColumnFilter = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnFilter = tvColumnFilter.getColumn();
		columnFilter.setText(FunctionGroupMessages.COLUMN_FILTER);
		tableLayout.setColumnData(columnFilter, new ColumnWeightData(200, 20, true));

	}

	/**
	 * Creates the buttons.
	 *
	 * @param buttonPanel
	 *            the composite to add the buttons to.
	 */
	public void createButtons(Composite buttonPanel) {
		CanvasButton btnAdd = new CanvasButton(buttonPanel, SWT.NONE);
		btnAdd.setFont(buttonFont);
		btnAdd.setText(FunctionGroupMessages.BTN_ADD);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addElements();
			}
		});

		btnRemove = new CanvasButton(buttonPanel, SWT.NONE);
		btnRemove.setFont(buttonFont);
		btnRemove.setText(FunctionGroupMessages.BTN_REMOVE);
		// Remove starts disabled, and nothing in this class enables it.
		btnRemove.setEnabled(false);
		btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				deleteElements();
			}

		});
	}

	/**
	 * Adds new elements not yet implemented
	 */
	private void addElements() {
		// nothing will happen, since there is no implementation
	}

	/**
	 * Deletes selected elements not yet implemented
	 */
	private void deleteElements() {
		// nothing will happen, since there is no implementation
	}

	@Override
	public void dispose() {
		// The fonts come from ZalsaniaFontManager and are not disposed here.
		super.dispose();
	}
}
