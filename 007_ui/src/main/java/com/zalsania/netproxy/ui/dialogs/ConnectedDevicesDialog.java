/*
 * Builds the ConnectedDevicesControl inside the base dialog's area and shows the current default
 * device in the title area. It keeps that message current through a listener, which close removes
 * again. Scanning is split with the base class: when no default device is set, createDialogArea
 * starts the scan. Otherwise the base class's createButtonsForButtonBar starts it, so one scan
 * starts either way.
 */
package com.zalsania.netproxy.ui.dialogs;

import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.ConnectedDevicesControl;

import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The device manager: lists the connected devices (with the "use as default" column), scans, and
 * edits the driver's USB/TCP settings. The control writes the settings as they change, so the
 * dialog only has a Close button.
 */
public class ConnectedDevicesDialog extends DeviceManagerDialog {

	/**
	 * Kept in a field so close removes the very listener instance that was added. Each event's new
	 * value must be an AvailableDevice.
	 */
	private PropertyChangeListener defaultDeviceListener = event -> showDefaultDevice((AvailableDevice) event.getNewValue());

	public ConnectedDevicesDialog(Shell parentShell, IDriverSettings driverSettings) {
		super(parentShell, driverSettings);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		// Sets the inherited control field. The base class's createButtonsForButtonBar runs after
		// the dialog area is built and needs control set by then.
		control = new ConnectedDevicesControl(dialogArea, driverSettings, getShell(), true);
		control.init(null);
		control.addDefaultDeviceListener(defaultDeviceListener);
		// Shows a default device that was already set before any change event. For null, the base
		// dialog's message stays.
		showDefaultDevice(control.getDefaultDevice());
		// With no default device, the scan starts here. With one, the base class starts it once
		// the buttons exist.
		if (driverSettings.getUseAsDefault().isEmpty()) {
			control.forceScan();
		}
		return dialogArea;
	}

	private void showDefaultDevice(AvailableDevice device) {
		if (device != null) {
			setMessage(String.format(UiMessages.CONNECTED_DEVICES_DEFAULT_DEVICE_STRING, device.getDeviceName(), device.getSerialNumber()));
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// OK stays as the only button and is relabelled Close, since changes are already written
		// by the control.
		getButton(IDialogConstants.OK_ID).setText(IDialogConstants.CLOSE_LABEL);
		// Once Cancel is disposed, the button bar's column count drops by one, so the layout
		// leaves no empty cell.
		getButton(IDialogConstants.CANCEL_ID).dispose();
		((GridLayout) parent.getLayout()).numColumns--;
	}

	@Override
	public boolean close() {
		// Removes the listener before the base close disposes the control. The disposed check
		// covers a control that is already gone.
		if (control != null && !control.isDisposed()) {
			control.removeDefaultDeviceListener(defaultDeviceListener);
		}
		return super.close();
	}
}
