/*
 * Lets the user pick a product from a filterable table and choose between the standard firmware
 * file and a user-chosen .nxf file, with validation feedback in the wizard header. Data binding
 * links the table selection and the standard radio button to the shared FirmwareProtocolBean, and
 * it pushes the bean's info texts and visibility flags back to the widgets. Any bean property
 * change calls updatePageComplete, which decides whether the page is complete. The first time the
 * page is shown, a default product is selected and an incremental workspace build runs in the
 * wizard container; the page is then validated, because validation starts from the project's last
 * build result.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.utils.NxfFile;
import com.zalsania.netproxy.shared.utils.NxfParser;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class FirmwareProtocolPage extends WizardPage {
	private DataBindingContext m_bindingContext;
	private Table table;
	private Text textUserFirmware;
	private Button btnBrowse;
	private Button btnStandard;
	private Button btnUserSelected;
	private Text textStandardFirmware;

	private FirmwareProtocolBean theBean;
	private TableViewer tableViewer;
	private ISolutionProject solution;

	/**
	 * Shows a product's ID in the single column and falls back to toString for any other element;
	 * no images are supplied.
	 */
	private static class TableLabelProvider  extends LabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if( element instanceof IProduct ) return ((IProduct)element).getID();
			
			return element.toString();
		}

	}
	
	/**
	 * Accepts only an IProduct array as input; for any other input it returns null, so the table
	 * gets no elements.
	 */
	private static class ContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			if( inputElement instanceof IProduct[] ) return (IProduct[])inputElement;
			return null;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
	}
	
	/**
	 * The static fields are filled by LocalizationUtil when the class is first loaded; the
	 * constructor reads TITLE and MESSAGE, so this happens when the page is constructed.
	 */
	private static class FirmwareProtocolPageMessages extends NLS {
		public static String TITLE;
		public static String MESSAGE;
		public static String COLUMN_PROTOCOL;
		public static String USE_STANDARD_FIRMWARE;
		public static String USE_ALTERNATIVE_FIRMWARE;
		public static String BROWSE;
		public static String NO_PROTOCOL_SELECTED;
		public static String NO_STANDARD_FILE;
		public static String ALT_NO_FILE_SELECTED;
		public static String ALT_INVALID_FILE;
		public static String ALT_NO_PROTOCOL_IN_FILE;
		public static String ALT_FILE_FOR_PROTOCOL;
		public static String FILTER_TEXT;
		static {
			LocalizationUtil.initializeMessages(FirmwareProtocolPageMessages.class);
		}
	}
	/**
	 * Guards the one-time default selection and build in setVisible, so hiding and reshowing the
	 * page does not repeat them.
	 */
	private boolean firstLoad = true;
	private Text txtFilter;
	/**
	 * When null, the first product in the bean is selected on the first show instead.
	 */
	private Object defaultProductSelection;
	

	/**
	 * Create the wizard page.
	 */
	protected FirmwareProtocolPage(String pageName, FirmwareProtocolBean bean, ISolutionProject solution, IProduct defaultProductSelection) {
		// Only stores state and sets the header here; widgets are created later in createControl,
		// and the bean is shared with the caller.
		super(pageName);
		theBean = bean;
		this.solution = solution;
		this.defaultProductSelection = defaultProductSelection;
		setTitle(FirmwareProtocolPageMessages.TITLE);
		setMessage(FirmwareProtocolPageMessages.MESSAGE);
	}

	/**
	 * Create contents of the wizard page.
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(3, false));
		
		txtFilter = new Text(container, SWT.BORDER);
		txtFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		txtFilter.setMessage(FirmwareProtocolPageMessages.FILTER_TEXT);
		// Each keystroke refreshes the viewer, which runs the filter below again over all
		// products.
		txtFilter.addModifyListener( new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				tableViewer.refresh();
			}
		});
		
		Composite tableComposite = new Composite(container, SWT.NONE);
		TableColumnLayout tableColumnLayout = new TableColumnLayout();

		tableViewer = new TableViewer(tableComposite, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		
		tableViewer.addFilter( new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Case-insensitive substring match on the ID, so "ab" keeps an ID like "xAbc"; an
				// empty filter keeps every product because any string contains "", and non-product
				// elements are always hidden.
				if( !(element instanceof IProduct) ) return false;
				return ((IProduct)element).getID().toLowerCase().contains(txtFilter.getText().toLowerCase());
			}
		});

		GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		tableComposite.setLayoutData(tableGridData);
		
		TableViewerColumn col = new TableViewerColumn(tableViewer, SWT.NONE);
		col.getColumn().setText(FirmwareProtocolPageMessages.COLUMN_PROTOCOL);
		// A single column with weight 1 takes the whole table width under TableColumnLayout.
		tableColumnLayout.setColumnData(col.getColumn(),new ColumnWeightData(1));

		tableComposite.setLayout(tableColumnLayout);
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		tableViewer.setInput(theBean.getProducts());
		
		btnStandard = new Button(container, SWT.RADIO);
		btnStandard.setText(FirmwareProtocolPageMessages.USE_STANDARD_FIRMWARE);
		
		textStandardFirmware = new Text(container, SWT.BORDER);
		// Read-only; its text comes from the bean through a one-way binding in initDataBindings.
		textStandardFirmware.setEditable(false);
		textStandardFirmware.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		btnUserSelected = new Button(container, SWT.RADIO);
		btnUserSelected.setText(FirmwareProtocolPageMessages.USE_ALTERNATIVE_FIRMWARE);
		
		textUserFirmware = new Text(container, SWT.BORDER);
		textUserFirmware.setEditable(false);
		textUserFirmware.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		btnBrowse = new Button(container, SWT.NONE);
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onBrowse();
			}
		});
		btnBrowse.setText(FirmwareProtocolPageMessages.BROWSE);
		// After the bindings are created, updateModels pushes the current table selection and
		// radio state into the bean through the two bindings that allow widget-to-model updates.
		m_bindingContext = initDataBindings();
		
		m_bindingContext.updateModels();
		
		// Registered after updateModels, so that initial push does not run validation; from then
		// on any bean property change revalidates the page.
		theBean.addPropertyChangeListener( new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updatePageComplete();
			}
		});

	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if( visible && firstLoad ) {
			// With no default, the first product is selected if there is one; a given default is
			// selected even if it is absent from the list; with no products and no default nothing
			// is selected.
			if( theBean.getProducts().length > 0 && defaultProductSelection == null )
				tableViewer.setSelection(new StructuredSelection(theBean.getProducts()[0]));
			else if( defaultProductSelection != null )
				tableViewer.setSelection(new StructuredSelection(defaultProductSelection));
			
			// Deferred with asyncExec so the build starts after the page is shown; run(true, true,
			// …) forks it off the UI thread and lets the user cancel it.
			getContainer().getShell().getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					try {
						getContainer().run(true, true, new IRunnableWithProgress() {
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								try {
									ResourcesPlugin.getWorkspace().build(solution.getWorkspaceProject().getBuildConfigs(), IncrementalProjectBuilder.INCREMENTAL_BUILD, true, monitor);
								} catch (CoreException e) {
									// The build failure is wrapped so that getContainer().run
									// rethrows it and it is logged below; a cancelled build is
									// swallowed, so validation still runs.
									throw new InvocationTargetException(e);
								} catch (OperationCanceledException e ) {
									// ignore
								}
							}
						});
					} catch (InvocationTargetException | InterruptedException e) {
						logger.log(Level.SEVERE,e.getMessage(),e);
					}
					
					// Reached whether the build succeeded, failed or was cancelled; the current
					// product goes back through the bean's setter, and the page is then validated
					// against the new build state.
					theBean.setSelectedProduct(theBean.getSelectedProduct());
					updatePageComplete();
				}
				
			});


			firstLoad = false;
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure sets the error and returns with the page
	 * incomplete. For example, a failed last build is reported before a missing product selection,
	 * and if the standard option is chosen without a standard file, the result is
	 * NO_STANDARD_FILE.
	 */
	private void updatePageComplete(){
		// Each early return below leaves the page incomplete, except the alternative file with no
		// protocol.
		setPageComplete(false);

		if( !solution.isLastBuildOK() ) {
			setErrorMessage("There are erros in the project.");
			return;
		}
		
		if( theBean.getSelectedProduct() == null ) {
			setErrorMessage(FirmwareProtocolPageMessages.NO_PROTOCOL_SELECTED);
			return;
		}
		
		if( theBean.isStandardSelected() ) {
			if( theBean.getStandardNxf() == null ) {
				setErrorMessage(FirmwareProtocolPageMessages.NO_STANDARD_FILE);
				setMessage(null);
				return;
			}
		} else {
			NxfFile theNxf = theBean.getAlternativeNxf();
			if( theNxf == null ) {
				setErrorMessage(FirmwareProtocolPageMessages.ALT_NO_FILE_SELECTED);
				setMessage(null);
				return;
			}
			
			if( theNxf.getFile() == null ) {
				setErrorMessage(FirmwareProtocolPageMessages.ALT_INVALID_FILE);
				setMessage(null);
				return;
			}

			// A file with no protocol cannot be checked against the product, so it is accepted
			// with a warning instead of an error.
			if( theNxf.getProtocol() == null ) {
				setErrorMessage(null);
				setMessage(FirmwareProtocolPageMessages.ALT_NO_PROTOCOL_IN_FILE,WizardPage.WARNING);
				setPageComplete(true);
				return;
			}
			
			// The protocols are compared by reference with the selected product's device model
			// protocol; on a mismatch, the error names the protocol given in the file.
			if( theNxf.getProtocol() != theBean.getSelectedProduct().getDeviceModel().getProtocol() ) {
				setErrorMessage(String.format(FirmwareProtocolPageMessages.ALT_FILE_FOR_PROTOCOL, theNxf.getProtocolName()));
				setMessage(null);
				return;
			}
		}

		// On success the error is cleared and the default header message is restored.
		setPageComplete(true);
		setErrorMessage(null);
		setMessage(FirmwareProtocolPageMessages.MESSAGE);
	}
	
	/**
	 * Cancelling the dialog changes nothing; a successfully parsed file is stored in the bean,
	 * which triggers validation through the bean listener.
	 */
	private void onBrowse() {
		FileDialog dialog = new FileDialog (getShell(), SWT.OPEN);
		dialog.setFilterExtensions (new String [] {"*.nxf"}); //$NON-NLS-1$
		String selectedFilePath = dialog.open ();
		if( selectedFilePath == null ) return;
		File file = new File(selectedFilePath);
		try {
			NxfFile parsedNxf = NxfParser.parseFirmware(file);
			theBean.setAlternativeNxf(parsedNxf);
		} catch (IOException e) {
			// On a parse failure the previous alternative file is dropped, and the page shows
			// an error.
			logger.log(Level.SEVERE,e.getMessage(),e);
			theBean.setAlternativeNxf(null);
			setPageComplete(false);
			setErrorMessage(FirmwareProtocolPageMessages.ALT_INVALID_FILE);
		}
	}
	
	/**
	 * An instance field, initialised at construction, so it is ready before any method that logs
	 * can run.
	 */
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * The table selection and the standard radio button bind both ways. The info texts and
	 * visibility bindings use POLICY_NEVER from widget to model, so they only follow the bean.
	 * There is no binding for the alternative radio button: SWT clears the standard button when
	 * the other radio in the group is picked, and that pushes standardSelected false into the
	 * bean.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeSingleSelectionTableViewer = ViewerProperties.singleSelection().observe(tableViewer);
		IObservableValue selectedProtocolTheBeanObserveValue = BeanProperties.value("selectedProduct").observe(theBean); //$NON-NLS-1$
		// Null strategies mean the default update policy in both directions.
		bindingContext.bindValue(observeSingleSelectionTableViewer, selectedProtocolTheBeanObserveValue, null, null);
		IObservableValue observeSelectionBtnStandardObserveWidget = WidgetProperties.selection().observe(btnStandard);
		IObservableValue standardSelectedTheBeanObserveValue = BeanProperties.value("standardSelected").observe(theBean); //$NON-NLS-1$
		bindingContext.bindValue(observeSelectionBtnStandardObserveWidget, standardSelectedTheBeanObserveValue, null, null);
		IObservableValue observeTextTextStandardFirmwareObserveWidget = WidgetProperties.text(SWT.Modify).observe(textStandardFirmware);
		IObservableValue standardInfoTheBeanObserveValue = BeanProperties.value("standardInfo").observe(theBean); //$NON-NLS-1$
		bindingContext.bindValue(observeTextTextStandardFirmwareObserveWidget, standardInfoTheBeanObserveValue,new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		IObservableValue observeTextTextUserFirmwareObserveWidget = WidgetProperties.text(SWT.Modify).observe(textUserFirmware);
		IObservableValue alternativeInfoTheBeanObserveValue = BeanProperties.value("alternativeInfo").observe(theBean); //$NON-NLS-1$
		bindingContext.bindValue(observeTextTextUserFirmwareObserveWidget, alternativeInfoTheBeanObserveValue,new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		// The standard info text is visible only while standardSelected is true; the user text and
		// Browse button below follow alternativeSelected.
		IObservableValue observeVisibleTextStandardFirmwareObserveWidget = WidgetProperties.visible().observe(textStandardFirmware);
		bindingContext.bindValue(observeVisibleTextStandardFirmwareObserveWidget, standardSelectedTheBeanObserveValue,new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		IObservableValue observeVisibleTextUserFirmwareObserveWidget = WidgetProperties.visible().observe(textUserFirmware);
		IObservableValue alternativeSelectedTheBeanObserveValue = BeanProperties.value("alternativeSelected").observe(theBean); //$NON-NLS-1$
		bindingContext.bindValue(observeVisibleTextUserFirmwareObserveWidget, alternativeSelectedTheBeanObserveValue,new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		IObservableValue observeVisibleBtnBrowseObserveWidget = WidgetProperties.visible().observe(btnBrowse);
		bindingContext.bindValue(observeVisibleBtnBrowseObserveWidget, alternativeSelectedTheBeanObserveValue,new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		return bindingContext;
	}
}
