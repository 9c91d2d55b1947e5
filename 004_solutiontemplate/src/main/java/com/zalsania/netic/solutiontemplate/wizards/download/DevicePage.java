/*
 * Wizard page that embeds a ConnectedDevicesControl and mirrors its state into DeviceBean: the
 * selected device, the device list and the scanning flag arrive through listeners and are applied
 * on the display thread. The first time the page is shown it starts a scan and begins listening to
 * the bean, so any bean change reruns the completeness check. The page is complete only when no
 * scan is running, at least one device is known and one is selected.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DriverSettings;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.ConnectedDevicesControl;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.ConnectedDevicesControlMessageEvent;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.ConnectedDevicesTabBean;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.TCPConfigurationTab;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class DevicePage extends WizardPage {
	
	DeviceBean theBean;
    
	private ConnectedDevicesControl control;
	private boolean firstLoad = true;
	private IDriverSettings driverSettings;
  boolean isScanning = false;
	/**
	 * Selection changes reported while the source bean is scanning are dropped, so a scan cannot
	 * overwrite the bean's selection midway.
	 */
	private PropertyChangeListener selectionListener = event -> {
    if (event.getSource() instanceof ConnectedDevicesTabBean
        && ((ConnectedDevicesTabBean) event.getSource()).isScanning()) {
      // we are currently scanning. Ignore selection changes
      return;
    }
	  // syncExec runs the update on the display thread and blocks the caller until the bean and
	  // the message are updated.
	  getShell().getDisplay().syncExec(new Runnable() {
      @Override
      public void run() {
        theBean.setSelectedDevice((AvailableDevice)event.getNewValue());
        updateDescription();
      }
    });
	};
  private PropertyChangeListener devicesListener = event ->
    getShell().getDisplay().syncExec(new Runnable() {
      @Override
      public void run() {
        theBean.setDevices((AvailableDevice[])event.getNewValue());
      }
    });
  
  private PropertyChangeListener scanningListener = event ->
    getShell().getDisplay().syncExec(new Runnable() {
      @Override
      public void run() {
        // The flag is cleared or set from the event before the check runs, so a running scan
        // blocks completion at once.
        isScanning = (Boolean)event.getNewValue();
        updatePageComplete();
      }
    });

	protected DevicePage(String pageName, DeviceBean bean) {
		super(pageName);
		theBean = bean;
		setTitle("Select Device");
		setMessage("Select device for the download.");
		driverSettings = DriverSettings.getInstance();
	}
	
	public void createControl(Composite parent) {
	  Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    layout.horizontalSpacing = 0;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    
	  control = new ConnectedDevicesControl (composite, driverSettings, getShell(), false);
		setControl(composite);
		control.addSelectedDeviceListener(selectionListener);
		control.addDevicesListener(devicesListener);
    control.addScanningListener(scanningListener);
		// The page stays incomplete until the listeners report devices and a selection.
		setPageComplete(false);	
		
		control.addMessageListener((final ConnectedDevicesControlMessageEvent event) -> {
		  // Only messages from the TCP configuration tab are shown by severity; messages from
		  // other sources clear the error and show the selected device instead.
		  if(event.severity.equals(ConnectedDevicesControlMessageEvent.Severity.Error) && event.getSource() instanceof TCPConfigurationTab) 
  		  setErrorMessage(event.msg);
  		else if(event.severity.equals(ConnectedDevicesControlMessageEvent.Severity.Warning) && event.getSource() instanceof TCPConfigurationTab) 
  		  setMessage(event.msg, IMessageProvider.WARNING);
  		else if(event.severity.equals(ConnectedDevicesControlMessageEvent.Severity.Information) && event.getSource() instanceof TCPConfigurationTab) {
  			setErrorMessage(null);
  			setMessage(event.msg);
  		} else {
  			setErrorMessage(null);
  			updateDescription();
  		}
		});
	}
	
	/**
	 * Reads the selection from the control, not the bean; with no selection the current message is
	 * left as it is.
	 */
	final void updateDescription() {
		AvailableDevice device = control.getSelectedDevice();
		if(device != null) {
			setMessage(String.format("The selected device is %s (S/N: %s)." , device.getDeviceName(),device.getSerialNumber()));
		} 
	}

	@Override
	public void dispose() {
		// Listeners are removed before the control is disposed so no late event reaches this page.
		control.removeSelectedDeviceListener(selectionListener);
		control.removeDevicesListener(devicesListener);
    control.removeScanningListener(scanningListener);
		control.dispose();
		super.dispose();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	    // The scan and the bean listener are set up once, on first display; asyncExec lets the
	    // page finish becoming visible before the scan starts.
	    if (visible && firstLoad) {
			Display.getDefault().asyncExec(new Runnable() {
	    		public void run() {
			        init();
			        // The listener reacts to every DeviceBean property, including protocol and
			        // firmware info changes fired by the inner device beans.
			        theBean.addPropertyChangeListener(new PropertyChangeListener() {
					    public void propertyChange(PropertyChangeEvent evt) {		  
						  updatePageComplete();
					    }
					});
	    		}
	    	});
			firstLoad = false;
		}
	}
	
	protected void updatePageComplete() {
    // Scanning is tested first and leaves the current error message unchanged.
    if (isScanning) {
      setPageComplete(false);
      return;
    }
    if (theBean.getDevices().length == 0) {
      setPageComplete(false);
      setErrorMessage("No devices found.");
      return;
    }
    if (theBean.getSelectedDevice() == null) {
      setPageComplete(false);
      setErrorMessage("There is no device selected.");
      return;
    }
    setErrorMessage(null);
    setPageComplete(true);
  }
	
	public void init(){
		control.forceScan();
	}
	
}
