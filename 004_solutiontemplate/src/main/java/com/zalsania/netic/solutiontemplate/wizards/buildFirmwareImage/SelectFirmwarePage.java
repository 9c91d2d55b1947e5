/*
 * Lets the user pick a firmware file, either by selecting a row in a table of parsed files or by
 * browsing to one on disk. The table's input comes one way from the bean's fileList. Its single
 * selection is bound both ways to selectedFirmware through FirmwareValidator, and a read-only text
 * field mirrors selectedFirmwarePath. Browse parses the chosen file with NxfParser, stores it as
 * the selected firmware, and shows the validator's warning or error in a dialog. WizardPageSupport
 * turns the binding statuses into page messages and page completeness.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.providers.NxfFileTableContentProvider;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.providers.NxfFileTableLabelProvider;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.BuildFirmwareImageBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.SelectFirmwarePageBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.validators.FirmwareValidator;
import com.zalsania.netproxy.shared.utils.NxfFile;
import com.zalsania.netproxy.shared.utils.NxfParser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class SelectFirmwarePage extends WizardPage {
	private SelectFirmwarePageBean bean;
	private Table table;
	private TableViewer tableViewer;
	private TableViewerColumn trvColumnFileName;
	private TableViewerColumn trvColumnProtocol;
	private TableViewerColumn trvColumnVersion;
	private Text textSelectedfirmwarepath;
	private DataBindingContext m_bindingContext;

	/**
	 * One validator instance serves both as the binding's before-set validator and for files
	 * picked with Browse.
	 */
	private FirmwareValidator firmwareValidator;

	/**
	 * Indices 0 to 2 follow the order in which the name, protocol and version columns are created
	 * below.
	 */
	public enum FirmwareColumnsOrder {
		NAME(0), PROTOCOL(1), VERSION(2);
		private final int value;

		private FirmwareColumnsOrder(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private Logger logger = Logger.getLogger(getClass().getName());

	protected SelectFirmwarePage(String pageName, BuildFirmwareImageBean bean) {
		super(pageName);
		setTitle(BuildFirmwareImageWizardMessages.PAGE_TITLE);
		setDescription(BuildFirmwareImageWizardMessages.SELECT_FIRMWARE_PAGE_MESSAGE);
		this.bean = bean.getSelectFirmwarePageBean();
		// The validator is built on the page bean, so the bean must be assigned first.
		this.firmwareValidator = new FirmwareValidator(this.bean);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		setControl(container);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container,
				"com.zalsania.netic.solutiontemplate.buildFirmwareImageWizardHelp");

		Composite tableComposite = new Composite(container, SWT.NONE);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// TableColumnLayout needs the table alone in its own composite and sizes the columns from
		// the ColumnWeightData set below.
		TableColumnLayout tl_tableComposite = new TableColumnLayout();
		tableComposite.setLayout(tl_tableComposite);

		tableViewer = new TableViewer(tableComposite, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.SINGLE);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		trvColumnFileName = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnName = trvColumnFileName.getColumn();
		tblclmnName.setResizable(false);
		tblclmnName.setText(BuildFirmwareImageWizardMessages.CLMN_FILE_NAME);
		trvColumnProtocol = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnProtocol = trvColumnProtocol.getColumn();
		tblclmnProtocol.setResizable(false);
		tblclmnProtocol.setText(BuildFirmwareImageWizardMessages.CLMN_PROTOCOL);
		trvColumnVersion = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnVersion = trvColumnVersion.getColumn();
		tblclmnVersion.setResizable(false);
		tblclmnVersion.setText(BuildFirmwareImageWizardMessages.CLMN_VERSION);
		// Equal weights of 1 give each column a third of the width. The columns can't be resized,
		// so this split holds.
		tl_tableComposite.setColumnData(tblclmnName, new ColumnWeightData(1));
		tl_tableComposite.setColumnData(tblclmnProtocol, new ColumnWeightData(1));
		tl_tableComposite.setColumnData(tblclmnVersion, new ColumnWeightData(1));
		tableViewer.setLabelProvider(new NxfFileTableLabelProvider());
		tableViewer.setContentProvider(new NxfFileTableContentProvider());

		Composite composite = new Composite(container, SWT.NONE);
		GridLayout gl_composite = new GridLayout(3, false);
		gl_composite.marginHeight = 2;
		gl_composite.marginWidth = 0;
		composite.setLayout(gl_composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblFirmware = new Label(composite, SWT.NONE);
		lblFirmware.setText("Firmware:");

		textSelectedfirmwarepath = new Text(composite, SWT.BORDER);
		textSelectedfirmwarepath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The path changes only through the binding, not by typing.
		textSelectedfirmwarepath.setEditable(false);
		// On resize, the caret moves to the end of the path, keeping the tail and the file name
		// visible when the field is too narrow.
		textSelectedfirmwarepath.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (bean.getSelectedFirmwarePath() != null) {
					textSelectedfirmwarepath.setSelection(bean.getSelectedFirmwarePath().length());
				}
			}
		});
		Button btnBrowse = new Button(composite, SWT.NONE);
		btnBrowse.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		btnBrowse.setText(BuildFirmwareImageWizardMessages.BTN_BROWSE);
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
				dialog.setFilterExtensions(new String[] { BuildFirmwareImageWizardMessages.FILE_FILTER });
				dialog.setFilterPath(bean.getFirmwarePageFileFilterPath());
				String selectedFilePath = dialog.open();
				// The folder is stored before the cancel check, so it is kept even when no file is
				// picked.
				bean.setFirmwarePageFileFilterPath(dialog.getFilterPath());
				if (selectedFilePath == null) {
					return;
				}
				File file = new File(selectedFilePath);
				try {
					// A null result means the file could not be parsed and gets an error dialog.
					// An IOException is logged and also gets an error dialog.
					NxfFile parsedFile = NxfParser.parseFirmware(file);
					if (parsedFile == null) {
						MessageDialog.openError(getShell(), BuildFirmwareImageWizardMessages.ERROR_TEXT,
								String.format(BuildFirmwareImageWizardMessages.ERROR_MSG_NXF, file.getName()));
					} else {
						// Clearing the table selection first pushes null into selectedFirmware
						// through the binding, before the browsed file is set directly on the
						// bean.
						tableViewer.setSelection(null);
						bean.setSelectedFirmware(parsedFile);
						// The validator is called directly so its result can be shown in a dialog.
						// Statuses that are neither WARNING nor ERROR show nothing.
						IStatus status = firmwareValidator.validate(parsedFile);
						if (status.getSeverity() == IStatus.WARNING) {
							MessageDialog.openWarning(getShell(), BuildFirmwareImageWizardMessages.WARNING_TEXT,
									status.getMessage());
						} else if (status.getSeverity() == IStatus.ERROR) {
							MessageDialog.openError(getShell(), BuildFirmwareImageWizardMessages.ERROR_TEXT,
									status.getMessage());
						}
					}
				} catch (IOException e1) {
					// A read failure is logged and then gets the same error dialog as a file that
					// could not be parsed.
					logger.log(Level.SEVERE, e1.getMessage(), e1);
					MessageDialog.openError(getShell(), BuildFirmwareImageWizardMessages.ERROR_TEXT,
							String.format(BuildFirmwareImageWizardMessages.ERROR_MSG_NXF, file.getName()));
				}
			}
		});

		m_bindingContext = initDataBindings();
		// Must follow initDataBindings, since it watches the statuses of this context's bindings.
		WizardPageSupport.create(this, m_bindingContext);

		bean.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// Whenever the bean reports this event, the caret moves to the end of the field so
				// the file name at the end of the path shows.
				if (event.getPropertyName().equals("updateFirmwarePath")) {
					textSelectedfirmwarepath.setSelection(textSelectedfirmwarepath.getText().length());
				}
			}
		});

	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();

		IObservableValue observeSingleSelectionListViewer = ViewerProperties.singleSelection().observe(tableViewer);
		IObservableValue selectedFirmwareBeanObserveValue = BeanProperties.value("selectedFirmware").observe(bean);
		// The same strategy is used in both directions, so the validator checks values going from
		// table to bean and from bean to table.
		UpdateValueStrategy selectedFirmwareStrategy = new UpdateValueStrategy();
		selectedFirmwareStrategy.setBeforeSetValidator(firmwareValidator);
		bindingContext.bindValue(observeSingleSelectionListViewer, selectedFirmwareBeanObserveValue,
				selectedFirmwareStrategy, selectedFirmwareStrategy);

		IObservableValue observeInputTableViewer = ViewerProperties.input().observe(tableViewer);
		IObservableValue fileListBeanObserveValue = BeanProperties.value("fileList").observe(bean);
		// POLICY_NEVER stops the viewer input from ever writing back, so fileList only flows from
		// the bean to the table.
		bindingContext.bindValue(observeInputTableViewer, fileListBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		IObservableValue observeTextLblSelectedfirmwarepathObserveWidget = WidgetProperties.text()
				.observe(textSelectedfirmwarepath);
		IObservableValue selectedFirmwarePathBeanObserveValue = BeanProperties.value("selectedFirmwarePath")
				.observe(bean);
		// Default strategies bind both ways, but the field is read-only, so in practice only the
		// bean updates the text.
		bindingContext.bindValue(observeTextLblSelectedfirmwarepathObserveWidget, selectedFirmwarePathBeanObserveValue,
				null, null);
		return bindingContext;
	}
}
