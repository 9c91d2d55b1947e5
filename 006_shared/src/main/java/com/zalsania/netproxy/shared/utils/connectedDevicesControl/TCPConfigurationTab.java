/*
 * Shows the Ethernet devices found by a network scan in an editable table and lets the user start
 * or cancel that scan, change a device's IP address or device name, and enter a target address or
 * address range. The bean's Ethernet device setup reports scan status and messages through
 * property-change events. Listeners move these onto the UI thread to switch the scan controls or
 * to forward messages to the parent control. Table edits go to background jobs built in the
 * constructor. When a job finishes, its change adapter reports the result as a tooltip or a
 * message event and reverts the cell if the write failed. The two address fields are bound to the
 * bean, but the user's input reaches the bean only when Apply is pressed.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.DcpDevice;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.EthernetDevice;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.IEthernetDeviceSetup;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.IPAddressControl;
import com.zalsania.netproxy.shared.utils.NetProxyFocusCellOwnerDrawHighlighter;
import com.zalsania.netproxy.shared.utils.ObservablesHelper;

import java.beans.PropertyChangeListener;
import java.util.EventObject;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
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
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.wb.swt.ResourceManager;

public class TCPConfigurationTab extends CTabItem {
	
	/**
	 * Loaded once for the class and shared by every tab. It marks editable places: device-name
	 * cells of DcpDevice rows and the IP column header.
	 */
	private static final Image editableImage = ResourceManager.getPluginImage("com.zalsania.netproxy.shared", "icons/edit.png");

	/**
	 * Owning control. It supplies the tab folder and receives every message event this tab
	 * produces.
	 */
	ConnectedDevicesControl parentControl;
	private TCPConfigurationTabBean bean;
	private Shell shell;
	
	private Font buttonFont;
	
	private Composite area;
	private TableViewer tableViewer;
	private Button btnIPRange;
	private IPAddressControl ipAddressControl;
	private IPAddressControl ipRangeControl;
	private Button btnApply;
	
	private Composite progressBarComposite;
	private ProgressBar progressBar;
	private Label lblScanning;
	private Button btnScan;
	private Button btnCancel;
	
	private Binding ipAddressBinding;
	private Binding ipRangeBinding;

	private Job setIPJob;
	private Job setDeviceNameJob;
	
	private IPAddressEditingSupport ipAddressEditingSupport;
	private DeviceNameEditingSupport deviceNameEditingSupport;
	private ToolTip tooltip;
	
	/**
	 * The setup may fire scanStatus from a background thread, so syncExec runs the handler on the
	 * UI thread and blocks the firing thread until it finishes. Idle hides the scan controls. Any
	 * other value counts as an active scan, so each non-Idle change runs startScan again and
	 * rebuilds the progress bar.
	 */
	private PropertyChangeListener statusListener = event ->
	Display.getDefault().syncExec(new Runnable() {
		@Override
		public void run() {
			if(event.getNewValue().equals(IEthernetDeviceSetup.ScanStatus.Idle)) {
				stopScan();
			} else {
				startScan();
			}
		}
	});
	
	/**
	 * Registered for both errorMessage and warningMessage. The property name alone picks the
	 * severity: errorMessage gives Error, and any other name, here warningMessage, gives Warning.
	 */
	private PropertyChangeListener ethernetDeviceSetupError = event -> 
		Display.getDefault().syncExec(new Runnable() {
		@Override
		public void run() {
			// Null values, non-String values and empty strings are dropped, so a message property
			// that is reset to empty never produces a blank notification.
			if(event.getNewValue() == null || !(event.getNewValue() instanceof String)) {
				return;
			}
			
			String errorMessage = (String)event.getNewValue();
			if(errorMessage.isEmpty()) {
				return;
			}
		
			ConnectedDevicesControlMessageEvent.Severity severity;
			if(event.getPropertyName().equals("errorMessage")) {
				severity = ConnectedDevicesControlMessageEvent.Severity.Error;
			} else {
				severity = ConnectedDevicesControlMessageEvent.Severity.Warning;
			}
			ConnectedDevicesControlMessageEvent thisControlEvent = new ConnectedDevicesControlMessageEvent(TCPConfigurationTab.this, errorMessage, severity);
			parentControl.fireMessageListenerChanged(thisControlEvent);
		}
	});
	
	/**
	 * Runs on the job thread when setIPJob ends and switches to the UI thread. The disposed check
	 * stops it from touching widgets if the tab closed while the job ran. The job returns
	 * OK_STATUS or CANCEL_STATUS, so anything that is not OK_STATUS is handled as a failed write.
	 */
	private JobChangeAdapter setIPJobChangeAdapter = new JobChangeAdapter() {
		public void done(IJobChangeEvent event) {
			shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					if(TCPConfigurationTab.this.isDisposed()) {
						return;
					}
					String message = null;
			        boolean error = false;
					if(event.getResult().equals(Status.OK_STATUS)) {
						EthernetDevice modelItem = ipAddressEditingSupport.getElement().getCoreModel();
						message = String.format(ConnectedDevicesControlMessages.TARGET_TAB_IP_SET, 
								modelItem.getIpAddress(),
								modelItem.getDeviceName());
						error = false;
						// When the connect preference loads as true, the newly set address is
						// copied into the tab's own address field and range mode is switched off.
						// This points the connection at the device that was just edited, and the
						// bindings push the change into the widgets.
						if(IPAddressDialog.loadConnectPrefs()) {
			                bean.setIpAddress(modelItem.getIpAddress());
			                bean.setUseIPRange(false);
						}
					} else {
						EthernetDevice modelItem = ipAddressEditingSupport.getElement().getCoreModel();
						message = String.format(ConnectedDevicesControlMessages.TARGET_TAB_IP_ERROR, 
								modelItem.getIpAddress());
						error = true;
						
						// A failed write puts the cell's previous value back, so the table does
						// not show an address the device rejected.
						ipAddressEditingSupport.resetOldValue();
					}
					// The balloon is anchored two pixels below the bottom centre of the cell
					// editor control, converted to display coordinates through its parent. For
					// example, editor bounds x=10, y=20, width=100, height=18 give the parent
					// point (60, 40).
					Control control  = ipAddressEditingSupport.getCellEditor(ipAddressEditingSupport.getElement()).getControl();
					Rectangle rect = control.getBounds();
					Point point = control.getParent().toDisplay(new Point(rect.x + rect.width / 2, rect.y + rect.height + 2));
					showTooltip(shell, point, message, error);
					// Hides the label and progress bar that startSet showed when the job began. It
					// runs on both success and failure.
					stopSet();
				}
			});	
		}
	};
	
	/**
	 * Only one tooltip exists at a time, because the previous one is disposed before the new
	 * balloon is built. The error flag picks the error or information icon. A one-time Hide
	 * listener on the tab area hides the balloon when the tab content is hidden and then removes
	 * itself.
	 */
	private void showTooltip(Shell shell, Point point, String message, boolean error) {
		if(tooltip != null) {
			tooltip.dispose();
		}
		int style;
		if(error) {
			style = SWT.BALLOON | SWT.ICON_ERROR;
		} else {
			style = SWT.BALLOON | SWT.ICON_INFORMATION;
		}
		tooltip = new ToolTip(shell, style);
        tooltip.setLocation(point);
        tooltip.setText(message);
        tooltip.setAutoHide(true);
        tooltip.setVisible(true);
        area.addListener(SWT.Hide, new Listener() {
            @Override
            public void handleEvent(Event event) {
                hideTooltip();
                area.removeListener(SWT.Hide, this);
            }
          });
    }
	
	/**
	 * Only makes the tooltip invisible. The widget is disposed the next time showTooltip runs.
	 */
	private void hideTooltip() {
		if(tooltip == null) {
			return;
		}
        tooltip.setVisible(false);
    }
	
	/**
	 * Reports the device-name write through the parent's message listeners rather than a tooltip:
	 * Information on OK_STATUS, Error otherwise. A failed write also reverts the edited cell.
	 * stopSet runs in both cases.
	 */
	private JobChangeAdapter setDeviceNameJobChangeAdapter = new JobChangeAdapter() {
		public void done(IJobChangeEvent event) {
			shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					if(TCPConfigurationTab.this.isDisposed()) {
						return;
					}
					ConnectedDevicesControlMessageEvent thisControlEvent;
					if(event.getResult().equals(Status.OK_STATUS)) {
						thisControlEvent = new ConnectedDevicesControlMessageEvent(TCPConfigurationTab.this, ConnectedDevicesControlMessages.TARGET_TAB_DEVICE_NAME_SET, ConnectedDevicesControlMessageEvent.Severity.Information);
					} else {
						thisControlEvent = new ConnectedDevicesControlMessageEvent(TCPConfigurationTab.this, ConnectedDevicesControlMessages.TARGET_TAB_DEVICE_NAME_ERROR, ConnectedDevicesControlMessageEvent.Severity.Error);
						deviceNameEditingSupport.resetOldValue();
					}
					parentControl.fireMessageListenerChanged(thisControlEvent);
					stopSet();
				}
			});	
		}
	};
	
	/**
	 * Root of the tab content. Focus given to the tab is passed to the IP address field once that
	 * field exists, and falls back to normal composite focus before then.
	 */
	private class BaseComposite extends Composite {
		public BaseComposite(Composite parent, int style) {
			super(parent, style);
		}
		
		@Override
		public boolean setFocus() {
			if(ipAddressControl != null) {
				return ipAddressControl.setFocus();
			}
			return super.setFocus();
		}
	}
	
	/**
	 * The order of steps matters here. The jobs are built first because createTabArea passes them
	 * to the editing supports. Setup listeners are added after the widgets they update exist, and
	 * initDataBindings runs last because it observes widgets made in createTabArea.
	 */
	public TCPConfigurationTab(ConnectedDevicesControl parent, TCPConfigurationTabBean bean, Shell shell) {
		super(parent.getFolder(), SWT.NONE);
		this.parentControl = parent;
		this.bean = bean;
		this.shell = shell;
		
		buttonFont = ZalsaniaFontManager.getButtonFont();
		
		// First shows the progress indicator on the UI thread, then makes the blocking
		// setIpAddress call on the job thread. The device written is whichever element the IP
		// editing support holds at that moment. The boolean result becomes OK_STATUS or
		// CANCEL_STATUS for setIPJobChangeAdapter.
		setIPJob = new Job("Setting ip address") {
		    protected IStatus run(IProgressMonitor monitor) {
		    	shell.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
			    		startSet(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_SETTING_IP);
					}
				});
		    	boolean status = bean.getEthernetDeviceSetup().setIpAddress(ipAddressEditingSupport.getElement().getCoreModel());
		        return status ? Status.OK_STATUS : Status.CANCEL_STATUS;
		    }
		};
		setIPJob.addJobChangeListener(setIPJobChangeAdapter);

		// Same pattern as setIPJob, but it writes the device name of the element held by the
		// device-name editing support.
		setDeviceNameJob = new Job("Setting device name") {
		    protected IStatus run(IProgressMonitor monitor) {
		    	shell.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
			    		startSet(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_SETTING_DEVICE_NAME);
					}
				});
		    	boolean status = bean.getEthernetDeviceSetup().setDeviceName(deviceNameEditingSupport.getElement().getCoreModel());
		        return status ? Status.OK_STATUS : Status.CANCEL_STATUS;
		    }
		};
		setDeviceNameJob.addJobChangeListener(setDeviceNameJobChangeAdapter);
		
		// setControl makes the built composite the content shown when this tab item is selected.
		area = createTabArea(parent.getFolder());
		setControl(area);
		
		this.bean.getEthernetDeviceSetup().addPropertyChangeListener("scanStatus", statusListener);
		this.bean.getEthernetDeviceSetup().addPropertyChangeListener("errorMessage", ethernetDeviceSetupError);
		this.bean.getEthernetDeviceSetup().addPropertyChangeListener("warningMessage", ethernetDeviceSetupError);
		
		initDataBindings();
	}
	
	/**
	 * Job listeners are removed first so jobs that finish during teardown no longer call back into
	 * this tab. Then both jobs and the scan are cancelled, the setup listeners come off, and the
	 * bean, editing supports and bindings are released before the tab item itself is disposed.
	 */
	@Override
	public void dispose() {
		setIPJob.removeJobChangeListener(setIPJobChangeAdapter);
		setDeviceNameJob.removeJobChangeListener(setDeviceNameJobChangeAdapter);
		setIPJob.cancel();
		setDeviceNameJob.cancel();
		bean.getEthernetDeviceSetup().cancelScan();
		bean.getEthernetDeviceSetup().removePropertyChangeListener("scanStatus", statusListener);
		bean.getEthernetDeviceSetup().removePropertyChangeListener("errorMessage", ethernetDeviceSetupError);
		bean.getEthernetDeviceSetup().removePropertyChangeListener("warningMessage", ethernetDeviceSetupError);
		bean.dispose();
		
		ipAddressEditingSupport.dispose();
		deviceNameEditingSupport.dispose();
		
		disposeBinding(ipAddressBinding);
		disposeBinding(ipRangeBinding);

		super.dispose();
	}
	
	public TCPConfigurationTabBean getBean() {
		return bean;
	}
	
	/**
	 * -1 is SWT.DEFAULT for both width and height, so this returns the preferred size of the tab
	 * content without any size hint.
	 */
	public Point getSize() {
		return area.computeSize(-1 , -1);
	}
	
	public Button getApplyButton() {
		return btnApply;
	}
	
	/**
	 * Builds, top to bottom: a heading, the device table, a row with the scan label, progress bar
	 * and the Scan/Cancel slot, and the address row with the range checkbox, two address fields
	 * and Apply. Returns the focus-redirecting root composite.
	 */
	private Composite createTabArea(CTabFolder parent) {
		Composite container = new BaseComposite(parent, SWT.NONE);
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginWidth = 0;
		gl_container.verticalSpacing = 0;
		gl_container.marginHeight = 0;
		gl_container.horizontalSpacing = 0;
		container.setLayout(gl_container);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite containerTabTCPConfiguration = new Composite(container, SWT.NONE);
		GridLayout grid = new GridLayout(1, false);
		containerTabTCPConfiguration.setLayout(grid);
		containerTabTCPConfiguration.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label lblAllDevices = new Label(containerTabTCPConfiguration, SWT.NONE);
		lblAllDevices.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		lblAllDevices.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_TCP_TAB_ALL_DEV_LBL);
		
		Composite tableComposite = new Composite(containerTabTCPConfiguration, SWT.None);
		GridData tableCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		tableCompositeGridData.widthHint = 1; // a hack for having initial minimum width
		tableCompositeGridData.minimumHeight = 180;
		tableComposite.setLayoutData(tableCompositeGridData);
				
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComposite.setLayout(tableLayout);
		
		createTable(tableComposite, tableLayout);
		
		Composite scanningComposite = new Composite(containerTabTCPConfiguration, SWT.NONE);
		scanningComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout gl_scanningComposite = new GridLayout(3, false);
		gl_scanningComposite.marginWidth = 0;
		gl_scanningComposite.marginHeight = 0;
		gl_scanningComposite.horizontalSpacing = 10;
		scanningComposite.setLayout(gl_scanningComposite);
		
		// The scan label and progress bar start hidden. startScan and startSet show them, and
		// stopScan and stopSet hide them again.
		lblScanning = new Label(scanningComposite, SWT.NONE);
		GridData gd_lblScanning = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd_lblScanning.minimumWidth = 120;
		lblScanning.setLayoutData(gd_lblScanning);
		lblScanning.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_SCANNING);
		lblScanning.setVisible(false);
		
		progressBarComposite = new Composite(scanningComposite, SWT.NONE);
		GridLayout gl_progressBarComposite = new GridLayout(1, false);
		gl_progressBarComposite.horizontalSpacing = 0;
		gl_progressBarComposite.marginHeight = 0;
		gl_progressBarComposite.marginWidth = 0;
		gl_progressBarComposite.verticalSpacing = 0;
		progressBarComposite.setLayout(gl_progressBarComposite);
		progressBarComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		// Indeterminate bar. reCreateProgressBar replaces it each time a scan or a write starts,
		// so this field always refers to the newest bar.
		progressBar = new ProgressBar(progressBarComposite, SWT.INDETERMINATE);
		progressBar.setToolTipText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_SCANNING);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		progressBar.setVisible(false);
		
		Composite buttonPanel = new Composite(scanningComposite, SWT.NONE);
		GridLayout gl_buttonPanel = new GridLayout(2, false);
		gl_buttonPanel.verticalSpacing = 0;
		gl_buttonPanel.horizontalSpacing = 0;
		gl_buttonPanel.marginWidth = 0;
		buttonPanel.setLayout(gl_buttonPanel);
		GridData gd_buttonPanel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_buttonPanel.grabExcessVerticalSpace = false;
		gd_buttonPanel.horizontalAlignment = SWT.RIGHT;
		gd_buttonPanel.verticalAlignment = SWT.BOTTOM;
		buttonPanel.setLayoutData(gd_buttonPanel);

		btnScan = new Button(buttonPanel, SWT.PUSH);
		GridData gd_btnScan = new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1);
		gd_btnScan.widthHint = 90;
		btnScan.setLayoutData(gd_btnScan);
		btnScan.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_SCAN_LABEL);
		buttonFont = ZalsaniaFontManager.getButtonFont();
		btnScan.setFont(buttonFont);
		// Sends the tab description to the parent, then asks the setup to scan. The Scan/Cancel
		// swap is not done here. It happens only when the setup reports a non-Idle scanStatus
		// through statusListener.
		btnScan.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ConnectedDevicesControlMessageEvent event = new ConnectedDevicesControlMessageEvent(parentControl, ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_TCP_TAB_DESCRIPTION, ConnectedDevicesControlMessageEvent.Severity.Information);
				parentControl.fireMessageListenerChanged(event);
				bean.getEthernetDeviceSetup().startNetidentScan();
			}
		});
		
		// Cancel starts out excluded from the layout, disabled and hidden. showCancel and
		// hideCancel swap it with Scan, so only one of the two takes the slot at a time.
		btnCancel = new Button(buttonPanel, SWT.PUSH);
		GridData gd_cancel = new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1);
		gd_cancel.widthHint = 90;
		gd_cancel.exclude = true;
		btnCancel.setLayoutData(gd_cancel);
		btnCancel.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_CANCEL_LABEL);
		btnCancel.setFont(buttonFont);
		btnCancel.setEnabled(false);
		btnCancel.setVisible(false);
		// Since one of Scan or Cancel is always excluded, this empty label takes the second cell
		// of the two-column button grid.
		new Label(buttonPanel, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				bean.getEthernetDeviceSetup().cancelScan();
			}
		});
		
		Composite ipAddressContainer = new Composite(containerTabTCPConfiguration, SWT.NONE);
		// Five columns: the first row is the address label over two cells, an empty filler cell,
		// and the range checkbox over two cells. The dash label below also spans two cells,
		// between the two address fields.
		GridLayout ipAddresLayout = new GridLayout(5, false);
		ipAddresLayout.marginWidth = 0;
		ipAddressContainer.setLayout(ipAddresLayout);
		
		GridData gd_ipAddresContainer = new GridData(GridData.FILL_BOTH);
		gd_ipAddresContainer.grabExcessVerticalSpace = false;
		ipAddressContainer.setLayoutData(gd_ipAddresContainer);
		
		Label lblIPAddress = new Label(ipAddressContainer, SWT.NONE);
		lblIPAddress.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1));
		lblIPAddress.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_TCP_TAB_IPADDRESS_LBL);
		new Label(ipAddressContainer, SWT.NONE);
		
		btnIPRange = new Button(ipAddressContainer, SWT.CHECK);
		btnIPRange.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1));
		btnIPRange.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_TCP_TAB_USE_IP_RANGE);
		
		ipAddressControl = new IPAddressControl(ipAddressContainer, SWT.BORDER);
		
		Label lblDash = new Label(ipAddressContainer, SWT.NONE);
		lblDash.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1));
		lblDash.setText(" - ");
		
		ipRangeControl = new IPAddressControl(ipAddressContainer, SWT.BORDER);
		
		btnApply = new Button(ipAddressContainer, SWT.PUSH);
		btnApply.setFont(buttonFont);
		GridData gd_btnApply = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_btnApply.widthHint = 90;
		btnApply.setLayoutData(gd_btnApply);
		btnApply.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_TCP_TAB_APPLY_BTN);
		btnApply.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// commit the entered addresses to the bean and refresh the fields from it
				ipAddressBinding.updateTargetToModel();
				// Both bindings use POLICY_ON_REQUEST from widget to bean, so typing alone never
				// changes the bean. The range field is committed only when range mode is on, so
				// text in a disabled range field never reaches the bean.
				ipAddressBinding.updateModelToTarget();
				if(bean.isUseIPRange()) {
					ipRangeBinding.updateTargetToModel();
					ipRangeBinding.updateModelToTarget();
				}
			}
		});
		
		return container;
	}
	
	/**
	 * The viewer allows one row selection, with focus-cell highlighting and cell editors on the
	 * device-name and IP columns. Rows come from the bean's element list.
	 */
	private void createTable(Composite parent, TableColumnLayout tableLayout) {
		tableViewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(tableViewer, new NetProxyFocusCellOwnerDrawHighlighter(tableViewer));
		
		ColumnViewerEditorActivationStrategy activationSupport = new ColumnViewerEditorActivationStrategy(tableViewer) {
			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				// Only programmatic activation opens a cell editor, and even then a source mouse
				// event with button 3 (right click) is refused. Every other activation event
				// returns false from this strategy.
				if (event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC) {
                    EventObject source = event.sourceEvent;
					if (source instanceof MouseEvent && ((MouseEvent)source).button == 3) { 
						return false;
					}
					return true;
				}
				return false;
			}
		};
	
		// Tab moves to the next editable cell in the row, wrapping within the row or on to the
		// neighbouring row. A double click keeps an open editor instead of closing it.
		TableViewerEditor.create(tableViewer, focusCellManager, activationSupport, ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR
				| ColumnViewerEditor.KEYBOARD_ACTIVATION
				| ColumnViewerEditor.TABBING_CYCLE_IN_ROW | ColumnViewerEditor.KEEP_EDITOR_ON_DOUBLE_CLICK);
		
		final Table table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 180;
		table.setLayoutData(data);

		ObservableListContentProvider contentProvider = new ObservableListContentProvider();
		// Each column's label provider observes one bean property across the elements the content
		// provider has seen, so a property change on a device redraws only its cell.
		IObservableSet knownElements = contentProvider.getKnownElements();
		
		TableViewerColumn tvColumnMACAddres = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnnMACAddres = tvColumnMACAddres.getColumn();
		columnnMACAddres.setText(ConnectedDevicesControlMessages.TABLE_TCP_TAB_MAC_ADDRESS);
		// ColumnWeightData takes a weight, a minimum width of 20 pixels and a resizable flag. The
		// weights 35, 25, 35, 28 and 20 add up to 143, so the MAC column gets about 35/143,
		// roughly 24% of the width.
		tableLayout.setColumnData(columnnMACAddres, new ColumnWeightData(35, 20, true));
		tvColumnMACAddres.setLabelProvider(new ObservableMapCellLabelProvider(ObservablesHelper.createObservableMap("macAddress", knownElements)));

		TableViewerColumn tvColumnDeviceType = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnDeviceType = tvColumnDeviceType.getColumn();
		columnDeviceType.setText(ConnectedDevicesControlMessages.TABLE_TCP_TAB_DEVICE_TYPE);
		tableLayout.setColumnData(columnDeviceType, new ColumnWeightData(25, 20, true));
		tvColumnDeviceType.setLabelProvider(new ObservableMapCellLabelProvider(ObservablesHelper.createObservableMap("deviceType", knownElements)));
		
		TableViewerColumn tvColumnDeviceName = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnDeviceName = tvColumnDeviceName.getColumn();
		columnDeviceName.setText(ConnectedDevicesControlMessages.TABLE_TCP_TAB_DEVICE_NAME);
		tableLayout.setColumnData(columnDeviceName, new ColumnWeightData(35, 20, true));
		// The edit icon is set only when the row's core model is a DcpDevice. Other rows get null
		// so a reused cell never keeps the icon, and super.update then fills in the text.
		ObservableMapCellLabelProvider columnDeviceNameLabelProvider = new ObservableMapCellLabelProvider(ObservablesHelper.createObservableMap("combinedDeviceName", knownElements)) {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if(element instanceof TCPElementBean && ((TCPElementBean) element).getCoreModel() instanceof DcpDevice) {
					cell.setImage(editableImage);
				} else {
					cell.setImage(null);
				}
				super.update(cell);
				
			}
		};
		tvColumnDeviceName.setLabelProvider(columnDeviceNameLabelProvider);
		
		// Each editing support is given its job, and the job's run method reads the element being
		// written back from that same editing support.
		deviceNameEditingSupport = new DeviceNameEditingSupport(tvColumnDeviceName.getViewer(), setDeviceNameJob);
		tvColumnDeviceName.setEditingSupport(deviceNameEditingSupport);
		
		TableViewerColumn tvColumnIPAddress = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnIPAddress = tvColumnIPAddress.getColumn();
		columnIPAddress.setText(ConnectedDevicesControlMessages.TABLE_TCP_TAB_IP_ADDRESS);
		tableLayout.setColumnData(columnIPAddress, new ColumnWeightData(28, 20, true));
		// Unlike the device-name column, the IP column marks itself editable once in its header
		// rather than per cell.
		columnIPAddress.setImage(editableImage);
		tvColumnIPAddress.setLabelProvider(new ObservableMapCellLabelProvider(ObservablesHelper.createObservableMap("ipAddress", knownElements)));
		
		ipAddressEditingSupport = new IPAddressEditingSupport(tvColumnIPAddress.getViewer(), setIPJob);
		tvColumnIPAddress.setEditingSupport(ipAddressEditingSupport);
		
		TableViewerColumn tvColumnProtocol = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnProtocol = tvColumnProtocol.getColumn();
		columnProtocol.setText(ConnectedDevicesControlMessages.TABLE_TCP_TAB_PROTOCOL);
		tableLayout.setColumnData(columnProtocol, new ColumnWeightData(20, 20, true));
		tvColumnProtocol.setLabelProvider(new ObservableMapCellLabelProvider(ObservablesHelper.createObservableMap("protocol", knownElements)));
		
		tableViewer.setContentProvider(contentProvider);
		// The content provider is set before the input. The input is an observable of the bean's
		// elements list, so rows are added and removed as that list changes.
		tableViewer.setInput(BeanProperties.list("elements").observe(bean));
	}
	/**
	 * Swaps Scan for Cancel and restores the scanning text, which startSet may have changed. The
	 * row is laid out so the label fits its text, and a fresh progress bar is created before both
	 * are shown.
	 */
	final void startScan() {
		showCancel();
		lblScanning.setText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_SCANNING);
		lblScanning.getParent().layout();
		reCreateProgressBar();
		lblScanning.setVisible(true);
		progressBar.setVisible(true);
	}
	
	final void stopScan() {
		hideCancel();
		lblScanning.setVisible(false);
		progressBar.setVisible(false);		
	}
	
	/**
	 * The parameter hides the field of the same name, so the field is reached through this. Unlike
	 * startScan, this leaves the Scan/Cancel buttons as they are.
	 */
	private void startSet(String lblScanning) {
		this.lblScanning.setText(lblScanning);
		this.lblScanning.getParent().layout();
		reCreateProgressBar();
		this.lblScanning.setVisible(true);
		progressBar.setVisible(true);
	}
	
	private void stopSet() {
		lblScanning.setVisible(false);
		progressBar.setVisible(false);	
	}
	
	/**
	 * The new bar goes in the old one's grid cell, and the composite is laid out so it appears at
	 * once. Any earlier reference to the bar is disposed after this call.
	 */
	private void reCreateProgressBar() {
		progressBar.dispose();
		progressBar = new ProgressBar(progressBarComposite, SWT.INDETERMINATE);
		progressBar.setToolTipText(ConnectedDevicesControlMessages.CONNECTED_DEVICES_DIALOG_SCANNING);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		progressBarComposite.layout();
	}
	
	private void showCancel() {
		((GridData)btnScan.getLayoutData()).exclude = true;
		btnScan.setEnabled(false);
		btnScan.setVisible(false);
		
		((GridData)btnCancel.getLayoutData()).exclude = false;
		btnCancel.setEnabled(true);
		btnCancel.setVisible(true);
		
		btnCancel.getParent().layout();
		btnCancel.getParent().redraw();
		btnCancel.getParent().update();
	}
	
	private void hideCancel() {
		((GridData)btnCancel.getLayoutData()).exclude = true;
		btnCancel.setEnabled(false);
		btnCancel.setVisible(false);
		
		((GridData)btnScan.getLayoutData()).exclude = false;
		btnScan.setEnabled(true);
		btnScan.setVisible(true);
		
		btnCancel.getParent().layout();
		btnCancel.getParent().redraw();
		btnCancel.getParent().update();
	}
	
	/**
	 * The checkbox and the range field's enabled state both follow useIPRange, so the range field
	 * can be used only in range mode. For the address texts, widget to bean waits for Apply
	 * (POLICY_ON_REQUEST), while bean to widget uses the default strategy. Bean changes such as
	 * the one after a successful IP write therefore appear in the fields at once.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeSelectionBtnUSBObserveWidget = WidgetProperties.selection().observe(btnIPRange);
		IObservableValue useIPRangeBeanObserveValue = BeanProperties.value("useIPRange").observe(bean);
		bindingContext.bindValue(observeSelectionBtnUSBObserveWidget, useIPRangeBeanObserveValue, null, null);
		IObservableValue observeEnabledIpAddressObserveWidget = WidgetProperties.enabled().observe(ipRangeControl);
		bindingContext.bindValue(observeEnabledIpAddressObserveWidget, useIPRangeBeanObserveValue, null, null);
		IObservableValue observeTextIpAddressObserveWidget = WidgetProperties.text(SWT.Modify).observe(ipAddressControl);
		IObservableValue beanIpAddressObserveValue = BeanProperties.value("ipAddress").observe(bean);
		ipAddressBinding =  bindingContext.bindValue(observeTextIpAddressObserveWidget, beanIpAddressObserveValue, new UpdateValueStrategy(UpdateValueStrategy.POLICY_ON_REQUEST), null);
		IObservableValue observeTextIpRangeObserveWidget = WidgetProperties.text(SWT.Modify).observe(ipRangeControl);
		IObservableValue beanIpRangeObserveValue = BeanProperties.value("ipRange").observe(bean);
		ipRangeBinding =  bindingContext.bindValue(observeTextIpRangeObserveWidget, beanIpRangeObserveValue, new UpdateValueStrategy(UpdateValueStrategy.POLICY_ON_REQUEST), null);
		return bindingContext;
	}
	
	/**
	 * Skips a binding that is null or already disposed, so calling it again on the same binding
	 * does nothing.
	 */
	private void disposeBinding(Binding binding) {
		if(binding != null && !binding.isDisposed()) {
			binding.dispose();
		}
	}
}
