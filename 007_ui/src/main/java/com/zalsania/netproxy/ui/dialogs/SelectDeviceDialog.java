/*
 * Lets the user pick a connected device through an embedded ConnectedDevicesControl and returns it
 * after OK. One listener on the control's selection updates the title-area message or error.
 * Another enables OK only while the event carries a new value. okPressed records the control's
 * selected device for getSelectedDevice, and close removes the OK-button listener.
 */
package com.zalsania.netproxy.ui.dialogs;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.ConnectedDevicesControl;

import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SelectDeviceDialog extends DeviceManagerDialog {

	protected AvailableDevice selectedDevice = null;

	public SelectDeviceDialog(Shell parentShell, IDriverSettings driverSettings) {
		super(parentShell, driverSettings);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite dialogArea = (Composite) super.createDialogArea(parent);

		control = new ConnectedDevicesControl(dialogArea, driverSettings, getShell(), false);
		control.init(null);

		control.addSelectedDeviceListener(evt -> {
			AvailableDevice device = control.getSelectedDevice();
			if (device != null) {
				setErrorMessage(null);
				setMessage(String.format(UiMessages.SELECT_DEVICE_STRING, device.getDeviceName(), device.getSerialNumber()));
			} else {
				setErrorMessage(UiMessages.SELECT_DEVICE_DIALOG_NO_DEVICE_ERROR);
			}
			
		});
		
		// Deferred on the UI thread, so the scan and the focus change happen after the dialog area
		// is built. The scan starts only when no default device is set in the driver settings.
		getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Automatically scan for devices if there is no device selected as default
				if (driverSettings.getUseAsDefault().isEmpty()) {
					control.forceScan();
				}

				control.getFolder().setFocus();
			}
		});
		
		return dialogArea;
	}

	private PropertyChangeListener okButtonListener = event -> {
		if (event.getNewValue() != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(true); //switch from no serial was found to one or more serials found
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(false); //switch from one or more serials found to none serial found
		}
	};

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// The dialog area, and with it the control, is created before the button bar, so the
		// control can be queried here. OK starts disabled when no device is selected.
		if (control.getSelectedDevice() == null) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}

		control.addSelectedDeviceListener(okButtonListener);
	}

	@Override
	protected void okPressed() {
		selectedDevice = null;
		selectedDevice = control.getSelectedDevice();
		super.okPressed();
	}

	@Override
	public boolean close() {
		control.removeSelectedDeviceListener(okButtonListener);
		return super.close();
	}

	/**
	 * Null until OK is pressed, and still null after OK if the control had no selected device.
	 */
	public AvailableDevice getSelectedDevice() {
		return selectedDevice;
	}
}
