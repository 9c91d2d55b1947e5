/*
 * Lists devices found by a driver scan in a table, optionally with a checkbox column for the
 * default device. A background Job runs the scan and stores results in the shared bean. When it
 * ends, its listener queues UI work to the display thread that swaps Cancel back to Scan, hides
 * the progress bar and selects the default or first device. Data binding ties the USB and TCP
 * boxes, the table rows, the selection and the filters to bean properties. performCancel stops the
 * driver and the job and resets the UI from a second job; dispose closes the driver before
 * releasing the bean.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.netproxy.shared.CheckedEditingSupport;
import com.zalsania.netproxy.shared.CheckedLabelProvider;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.NetProxyFocusCellOwnerDrawHighlighter;
import com.zalsania.netproxy.shared.utils.ObservablesHelper;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapCellLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class ConnectedDevicesTab extends CTabItem {
	
	/**
	 * Shared model holding driver settings, scanned devices, displayed elements, selection,
	 * default device, filters and the usb/tcp flags that the widgets bind to.
	 */
	private ConnectedDevicesTabBean bean;
	
	/**
	 * Its display runs stopScan's UI updates, because stopScan is called from job threads rather
	 * than the UI thread.
	 */
	private Shell shell;
	
	/**
	 * When true, createDeviceListTable adds the editable default-checkbox column and keyboard cell
	 * editing.
	 */
	private boolean fromConnectedDevices;
	
	/**
	 * Created once in the constructor and rescheduled by each performScan; its listener is removed
	 * in dispose.
	 */
	private Job scanJob;
		
	private TableViewer tableViewer;
	
	/**
	 * The font used for the buttons
	 */
	private Font buttonFont;
	
	/**
	 * Buttons within the composite
	 */
	private Button scanBtn, cancel, btnUSB, btnTCP;
	
	/**
	 * The composite holding the progress bar
	 */
	private Composite progressBarComposite;
	
	/**
	 * Replaced by reCreateProgressBar on each scan, so other code must read this field each time
	 * rather than keep an earlier reference.
	 */
	private ProgressBar progressBar;
	/**
	 * Shown by performScan and hidden by setPostScanStates together with the progress bar.
	 */
	private Label lblScanning;
	
    /**
    * Updates the UI when the scan job has finished.
    */
    private JobChangeAdapter jobChangeAdapter = new JobChangeAdapter() {
     	// Runs on the job's thread, not the UI thread, so both calls below post their widget work
     	// through asyncExec.
     	public void done(final IJobChangeEvent event) {
    		// A cancelled scan returns CANCEL_STATUS, and performCancel already calls stopScan
    		// itself, so this skips a second call; a normal end, or a logged driver error, returns
    		// OK and the UI is restored here.
    		if(event.getResult() != Status.CANCEL_STATUS) {
    			stopScan();
    		}    		
    		
    		// Runs for every outcome, including cancel, because only this re-enables the Scan
    		// button that showCancel disabled.
    		setPostScanStates();
    	}
    };

	
	/**
	 * Create the tab.
	 * @param parent
	 * The parent CTabFolder
	 * 
	 * @param shell
	 * The shell whose display is used for UI updates
	 * 
	 * @param fromConnectedDevices
	 * If true, an additional checkbox column will be rendered.
	 */
	public ConnectedDevicesTab(CTabFolder parent, ConnectedDevicesTabBean bean, Shell shell, boolean fromConnectedDevices) {
		super(parent, SWT.NONE);
		this.bean=bean;
		this.shell=shell;
		this.fromConnectedDevices=fromConnectedDevices;
		
		//create a background job that will scan for devices
		scanJob = new Job("Scanning") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// The driver scan runs on the job's worker thread, off the UI thread.
					List<AvailableDevice> devices  = bean.getDriverSettings().scanForDevices();
					//don't set the devices, if the job has been canceled
					if(monitor.isCanceled()) 
						return Status.CANCEL_STATUS;
					
					// Stores the raw devices in the bean; they reach the table only after stopScan
					// calls convertDevices on the UI thread.
					bean.setDevices( devices.toArray(new AvailableDevice[0]) );
				} catch(DeviceDriverException e) {
					// On a driver error the devices are left unchanged and the job still ends with
					// OK, so the listener runs stopScan and the UI returns to idle.
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
				}
				
				return Status.OK_STATUS;
			}
		};
		
		// Registered before any scan is scheduled, so every run ends with the UI reset.
		scanJob.addJobChangeListener(jobChangeAdapter);
		
		Composite area=createTabArea(parent);
		
		setControl(area);
		
		// Must follow createTabArea, because the bindings observe btnUSB, btnTCP and tableViewer,
		// which that call creates.
		initDataBindings();
	}
	
	/**
	 * Routine for setting the states after a scan operation was completed
	 */
	private void setPostScanStates() {
		
    	// Called from the job-change listener on a worker thread, so the widget changes are queued
    	// to the UI thread.
    	Display.getDefault().asyncExec(new Runnable() {			
			@Override
			public void run() {	
				// The tab may be disposed before the queued runnable runs, and touching disposed
				// SWT widgets throws, hence the check.
				if(!scanBtn.isDisposed()) {
					scanBtn.setEnabled(true);
					progressBar.setVisible(false);
					lblScanning.setVisible(false);
				}
			}
		});
		
	}

	@Override
	public void dispose() {
		// Stops any scan in progress and closes the driver before the bean is released, since both
		// calls read driver settings from it.
		bean.getDriverSettings().cancelScanForDevices();
		bean.getDriverSettings().closeDriver();
		
		// After removal, a scan job that ends later no longer triggers stopScan or
		// setPostScanStates on this tab.
		scanJob.removeJobChangeListener(jobChangeAdapter);
		
		bean.dispose();
		
		super.dispose();
	}
	
	private Composite createTabArea(CTabFolder parent) {
		Composite container=new Composite(parent, SWT.NONE);
		// The outer container has no margins or spacing, so the inner composite fills the tab edge
		// to edge.
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginWidth = 0;
		gl_container.verticalSpacing = 0;
		gl_container.marginHeight = 0;
		gl_container.horizontalSpacing = 0;
		container.setLayout(gl_container);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite containerTabConnectedDevices = new Composite(container, SWT.NONE);
		GridLayout grid = new GridLayout(1, false);		
		containerTabConnectedDevices.setLayout(grid);
		containerTabConnectedDevices.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite interfaceComposite = new Composite(containerTabConnectedDevices, SWT.NONE);
		// Two columns: the label, then the USB box; the empty label below fills the first column
		// so the TCP box sits under USB.
		GridLayout interfaceLayout = new GridLayout(2, false);		
		interfaceComposite.setLayout(interfaceLayout);
		GridData gd_interfaceComposite = new GridData(GridData.FILL_BOTH);
		gd_interfaceComposite.grabExcessVerticalSpace = false;
		interfaceComposite.setLayoutData(gd_interfaceComposite);
		
		Label lblInterface = new Label(interfaceComposite, SWT.NONE);
		lblInterface.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		lblInterface.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_CONN_TAB_INTERFACE_LBL);
		
		btnUSB = new Button(interfaceComposite, SWT.CHECK);
		btnUSB.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		btnUSB.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_CONN_TAB_USB_BTN);
		// Both interfaces start selected; initDataBindings later binds these boxes to the bean's
		// usb and tcp values.
		btnUSB.setSelection(true);
			
		new Label(interfaceComposite, SWT.NONE);
		
		btnTCP = new Button(interfaceComposite, SWT.CHECK);
		btnTCP.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		btnTCP.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_CONN_TAB_TCP_BTN);
		btnTCP.setSelection(true);	
		
		Composite tableComposite = new Composite(containerTabConnectedDevices, SWT.NONE);
		GridData tableCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// A width hint of 1 keeps the table's own preferred width from widening the tab, while
		// FILL and grab still stretch it to the space given; minimumHeight keeps at least 180
		// pixels for rows.
		tableCompositeGridData.widthHint = 1;
		tableCompositeGridData.minimumHeight = 180;
		tableComposite.setLayoutData(tableCompositeGridData);
		
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComposite.setLayout(tableLayout);
		
		createDeviceListTable(tableComposite, tableLayout);
		
		Composite scanningComposite = new Composite(containerTabConnectedDevices, SWT.NONE);
		scanningComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Three columns in one row: the Scanning label, the stretching progress bar, and the
		// button panel on the right.
		GridLayout gl_scanningComposite = new GridLayout(3, false);
		gl_scanningComposite.marginWidth = 0;
		gl_scanningComposite.marginHeight = 0;
		gl_scanningComposite.horizontalSpacing = 10;
		scanningComposite.setLayout(gl_scanningComposite);
		
		lblScanning = new Label(scanningComposite, SWT.NONE);
		lblScanning.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		lblScanning.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_SCANNING);
		// The label and bar start visible and scanBtn starts disabled, so the tab shows a scanning
		// state until a scan job ends and setPostScanStates switches them.
		lblScanning.setVisible(true);
		
		// Holds only the progress bar, so reCreateProgressBar can replace it and re-layout just
		// this composite.
		progressBarComposite = new Composite(scanningComposite, SWT.NONE);
		GridLayout gl_progressBarComposite = new GridLayout(1, false);
		gl_progressBarComposite.horizontalSpacing = 0;
		gl_progressBarComposite.marginHeight = 0;
		gl_progressBarComposite.marginWidth = 0;
		gl_progressBarComposite.verticalSpacing = 0;
		progressBarComposite.setLayout(gl_progressBarComposite);
		progressBarComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		progressBar = new ProgressBar(progressBarComposite, SWT.INDETERMINATE);
		progressBar.setToolTipText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_SCANNING);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));		
		progressBar.setVisible(true);
		
		Composite buttonPanel = new Composite(scanningComposite, SWT.NONE);
		// Scan and Cancel share this panel; only one is in the layout at a time through
		// GridData.exclude, toggled by showCancel and hideCancel.
		GridLayout gl_buttonPanel = new GridLayout(2, false);
		gl_buttonPanel.verticalSpacing = 0;
		gl_buttonPanel.horizontalSpacing = 0;
		gl_buttonPanel.marginWidth = 0;
		buttonPanel.setLayout(gl_buttonPanel);
		buttonPanel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		
		scanBtn = new Button(buttonPanel, SWT.PUSH);
		scanBtn.setEnabled(false);
		GridData gd_scanBtn = new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1);
		gd_scanBtn.widthHint = 90;
		scanBtn.setLayoutData(gd_scanBtn);
		scanBtn.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_SCAN_LABEL);
		
		buttonFont = ZalsaniaFontManager.getButtonFont();
		scanBtn.setFont(buttonFont);
		
		scanBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				performScan();
			}
		});	
		
		cancel = new Button(buttonPanel, SWT.PUSH);
		GridData gd_cancel = new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1);		
		gd_cancel.widthHint = 90;
		// Excluded and hidden at first, so it takes no space until showCancel swaps it in for
		// Scan.
		gd_cancel.exclude = true;
		cancel.setLayoutData(gd_cancel);
		cancel.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_CANCEL_LABEL);
		cancel.setFont(buttonFont);
		cancel.setEnabled(false);
		cancel.setVisible(false);
		
		new Label(buttonPanel, SWT.NONE);
						
		cancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				performCancel();
			}
		});
		
		return container;
	}
	
	private void createDeviceListTable(Composite container, TableColumnLayout tableLayout) {
		// SINGLE selection matches the singleSelection binding in initDataBindings.
		tableViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		Table table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 180;
		table.setLayoutData(data);
		

		//create the content provider
		ObservableListContentProvider contentProvider = new ObservableListContentProvider();		
		// Elements the content provider has seen; the label providers watch their properties, so
		// cells refresh when a row's bean changes.
		IObservableSet knownElements = contentProvider.getKnownElements();
		
		if(fromConnectedDevices) {
			//add the column for the default checkbox if available
			TableViewerColumn tvColumnDefault = new TableViewerColumn(tableViewer, SWT.NONE);
			TableColumn columnDefault = tvColumnDefault.getColumn();
			columnDefault.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_CONN_TAB_DEFAULT_LBL);
			// Weight 20, minimum width 20, resizable. With this column the weights total 100
			// (20+20+40+20), so the port column gets 40% of the width; without it they total 80
			// and the port column gets half.
			tableLayout.setColumnData(columnDefault, new ColumnWeightData(20, 20, true));
			
			//create label provider and editing support for the checkbox
			CheckedLabelProvider retainedLabelProvider = new CheckedLabelProvider(knownElements, "useDefault");		
			// Checkbox cells read and write the useDefault property of each row element.
			tvColumnDefault.setLabelProvider(retainedLabelProvider);
			
			CheckedEditingSupport defaultEditingSupport = new CheckedEditingSupport(tvColumnDefault.getViewer(), "useDefault");
			tvColumnDefault.setEditingSupport(defaultEditingSupport);	

			// Tracks the focused cell so the keyboard can reach and edit the checkbox cell; the
			// highlighter draws that focus.
			TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(tableViewer, new NetProxyFocusCellOwnerDrawHighlighter(tvColumnDefault.getViewer()));
					
			ColumnViewerEditorActivationStrategy activationSupport = new  ColumnViewerEditorActivationStrategy(tableViewer) {
				
				@Override
				protected boolean isEditorActivationEvent(
						ColumnViewerEditorActivationEvent event) {
					//activate on the default events or on a key press with the space key
					if(!super.isEditorActivationEvent(event) && !(event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.keyCode == ' ')) {			
						return false;
					}
					
					return true;
				}
			};
		
			activationSupport.setEnableEditorActivationWithKeyboard(true);

			// Installs cell editing on the viewer with this focus manager, activation strategy and
			// the given feature flags.
			TableViewerEditor.create(tableViewer, focusCellManager, activationSupport, 33);	
		}
							
		//add the column for the device name
		TableViewerColumn tvColumnName = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnName = tvColumnName.getColumn();
		columnName.setText(ConnectedDevicesControlMessages.TARGET_TAB_DEVICE_NAME_LABEL);
		tableLayout.setColumnData(columnName, new ColumnWeightData(20, 20, true));
		
		//create a property map for the device name
		tvColumnName.setLabelProvider(new ObservableMapCellLabelProvider(ObservablesHelper.createObservableMap("deviceName", knownElements)));
		
		//add the column for the hardware port
		TableViewerColumn tvColumnPort = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnPort = tvColumnPort.getColumn();
		columnPort.setText(ConnectedDevicesControlMessages.TARGET_TAB_HW_PORT_LABEL);
		tableLayout.setColumnData(columnPort, new ColumnWeightData(40, 20, true));

		//create a property map for the hardware port
		tvColumnPort.setLabelProvider(new ObservableMapCellLabelProvider(ObservablesHelper.createObservableMap("hardwareOptions", knownElements)));
		
		//add the column for the serial number
		TableViewerColumn tvColumnSerialNo = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnSerialNo = tvColumnSerialNo.getColumn();
		columnSerialNo.setText(ConnectedDevicesControlMessages.TARGET_TAB_SERIAL_NO_LABEL);
		tableLayout.setColumnData(columnSerialNo, new ColumnWeightData(20, 20, true));	

		//create a property map for the serial number
		tvColumnSerialNo.setLabelProvider(new ObservableMapCellLabelProvider(ObservablesHelper.createObservableMap("serialNumber", knownElements)));
		
		
		// Set before setInput, because the viewer needs its content provider in place before it
		// receives input.
		tableViewer.setContentProvider(contentProvider);				
		// Rows follow the bean's elements list property, so replacing the elements, as performScan
		// does, redraws the table.
		tableViewer.setInput(BeanProperties.list("elements").observe(bean));
	}
	
	/**
	 * Performs the cancel action
	 */
	public void performCancel() {
		// Asks the driver to stop first, then cancels the job; the job's run checks the monitor
		// after scanForDevices returns and skips storing devices.
		bean.getDriverSettings().cancelScanForDevices();
		scanJob.cancel();
		// The UI reset and the wait run in a separate job, so the calling UI thread is not
		// blocked.
		Job cancelJob=new Job("Cancelling a scan...") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Called here because the scan job's listener skips stopScan when the job ends
				// cancelled.
				stopScan();				
				while(scanJob.getState()==Job.RUNNING);		
				return Status.OK_STATUS;
			}
		};
		cancelJob.schedule();
	}
	
	/**
	 * Stops the scan: updates the UI asynchronously, hides the cancel button and closes the driver
	 */
	private void stopScan() {
		// Widget and bean changes go to the UI thread, since this is called from the scan job's
		// listener or the cancel job.
		shell.getDisplay().asyncExec(new Runnable() {
			
			@Override
			public void run() {
							
				// The tab may be disposed before the queued runnable runs.
				if(isDisposed())
					return;
				hideCancel();
				
				//show all devices from the map
				bean.convertDevices();
				
				btnUSB.setEnabled(true);
				btnTCP.setEnabled(true);
				bean.setScanning(false);
				
				
				//select the default or the first item
				if(bean.getElements().length>0) {
					
					//select the default
					if(bean.getDefault() != null) {
						// Example: elements [A, B] with default B selects B; with no default, A is
						// selected; with no elements nothing is selected.
						bean.setSelected(bean.getDefault());
					} else {
						bean.setSelected(bean.getElements()[0]);
					}					
				}
				
				//enable the apply button in the TCP configuration tab, if available
				if(getParent().getItemCount() > 1) {
					//get the tab item
					CTabItem item = getParent().getItem(1);
					
					// Only the second tab is checked; if it is a TCPConfigurationTab, its Apply
					// button is re-enabled after performScan disabled it.
					if(item instanceof TCPConfigurationTab) {
						//enable the apply button
						((TCPConfigurationTab) item).getApplyButton().setEnabled(true);
					}
				}			
			}
		});
		
		//request the driver settings to close the driver
		IDriverSettings driverSettings = bean.getDriverSettings();
		// Runs on the calling thread right after queuing the UI work, so the driver may close
		// before the queued runnable has run.
		driverSettings.closeDriver();
	}
	
	
	public void performScan() {
		
		// Display.getCurrent() is null off the UI thread, so this must be called on the UI thread;
		// the work is deferred to a later event-loop pass.
		Display.getCurrent().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				bean.setScanning(true);					
				// Clears the table before the new scan so old rows vanish.
				bean.setElements(new AvailableDeviceElementBean[0]);
				// Scheduled once per click; showCancel then hides and disables Scan, so the button
				// cannot schedule again while this run is active.
				scanJob.schedule();
				showCancel();
				btnUSB.setEnabled(false);
				btnTCP.setEnabled(false);
				lblScanning.setVisible(true);
				
				reCreateProgressBar();
				
				progressBar.setVisible(true);
				
				//disable the apply button in the TCP configuration tab, if available
				if(getParent().getItemCount() > 1) {
					//get the tab item
					CTabItem item = getParent().getItem(1);
					
					// Disabled while scanning; stopScan enables it again.
					if(item instanceof TCPConfigurationTab) {
						//disable the apply button
						((TCPConfigurationTab) item).getApplyButton().setEnabled(false);
					}
				}			
			}
		});
	}
	
	private void reCreateProgressBar() {
		// Disposes the current bar and builds an identical indeterminate one in its place.
		progressBar.dispose();
		
		progressBar = new ProgressBar(progressBarComposite, SWT.INDETERMINATE);
		progressBar.setToolTipText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_SCANNING);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));		
		
		// Needed so the new bar, created with no size, gets bounds in its parent.
		progressBarComposite.layout();
	}
	
	private void showCancel() {
		((GridData)scanBtn.getLayoutData()).exclude=true;
		// Scan leaves the layout and Cancel takes its slot; layout() recomputes positions after
		// the exclude flags change, and redraw and update repaint at once.
		scanBtn.setEnabled(false);
		scanBtn.setVisible(false);
		((GridData)cancel.getLayoutData()).exclude=false;
		cancel.setEnabled(true);
		cancel.setVisible(true);		
		cancel.getParent().layout();
		cancel.getParent().redraw();
		cancel.getParent().update();
	}
	
	private void hideCancel() {
		((GridData)cancel.getLayoutData()).exclude=true;
		// Reverses showCancel but leaves scanBtn disabled; setPostScanStates enables it once the
		// job is done.
		cancel.setEnabled(false);
		cancel.setVisible(false);
		((GridData)scanBtn.getLayoutData()).exclude=false;
		scanBtn.setVisible(true);
		cancel.getParent().layout();
		cancel.getParent().redraw();
		cancel.getParent().update();
	}
	
	/**
	 * Initialize the data binding context.
	 */
	protected DataBindingContext initDataBindings() {
		// Each bindValue with null strategies first copies the bean value to the widget and then
		// keeps both sides in step.
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeSelectionBtnUSBObserveWidget = WidgetProperties
				.selection().observe(btnUSB);
		IObservableValue usbBeanObserveValue = BeanProperties.value("usb").observe(bean);
		bindingContext.bindValue(observeSelectionBtnUSBObserveWidget,
				usbBeanObserveValue, null, null);
		IObservableValue observeSelectionBtnTCPObserveWidget = WidgetProperties
				.selection().observe(btnTCP);
		IObservableValue tcpBeanObserveValue = BeanProperties.value("tcp").observe(bean);
		bindingContext.bindValue(observeSelectionBtnTCPObserveWidget,
				tcpBeanObserveValue, null, null);
		// Table selection and bean.selected are linked, so stopScan's setSelected highlights the
		// row and a user click updates the bean.
		IObservableValue observeSingleSelectionTableViewer = ViewerProperties.singleSelection().observe(tableViewer);
		IObservableValue selectedBeanObserveValue = BeanProperties.value("selected").observe(bean);
		bindingContext.bindValue(observeSingleSelectionTableViewer,
				selectedBeanObserveValue, null, null);
		IObservableSet observeFiltersTableViewer = ViewerProperties.filters().observe(tableViewer);
		IObservableSet filtersBeanObserveSet = BeanProperties.set("filters").observe(bean);
		// Viewer filters follow the bean's filters set, so the bean can hide rows without changing
		// its elements.
		bindingContext.bindSet(observeFiltersTableViewer, filtersBeanObserveSet, null, null);
		return bindingContext;
	}
}
