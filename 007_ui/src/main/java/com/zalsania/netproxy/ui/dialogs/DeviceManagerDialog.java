/*
 * Shared base of the device dialogs: it sets the window title, the title-area title and the
 * default message before the dialog area is built. JFace builds the dialog area before the button
 * bar, so createButtonsForButtonBar sees the control a subclass created. Only then does it attach
 * the message listener, select the first tab and, when a default device is set, start a scan. When
 * no subclass sets control, both that step and the clean-up in close skip it.
 */
package com.zalsania.netproxy.ui.dialogs;

import com.zalsania.netproxy.shared.devicecom.IDriverSettings;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.ConnectedDevicesControl;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.ConnectedDevicesControlMessageEvent;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.IConnectedDevicesControlMessageListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Title-area dialog around 006's ConnectedDevicesControl. Subclasses build the control in
 * createDialogArea; this class shows its messages in the title area and disposes it on close,
 * which cancels a running scan.
 */
public class DeviceManagerDialog extends TitleAreaDialog {

	/**
	 * Supplied by the caller. Its getUseAsDefault() result decides whether this class or the
	 * subclass starts the scan.
	 */
	protected IDriverSettings driverSettings;

	/**
	 * Null until a subclass's createDialogArea assigns it.
	 */
	protected ConnectedDevicesControl control;

	/**
	 * Error events go to the error line. Warning events, and any other severity, clear the error
	 * line and show the text as a warning or as information.
	 */
	private IConnectedDevicesControlMessageListener messageListener = event -> {
		if (event.severity == ConnectedDevicesControlMessageEvent.Severity.Error) {
			setErrorMessage(event.msg);
		} else {
			// The error is cleared first because, while an error message is set, the title area
			// shows it in place of the normal message.
			setErrorMessage(null);
			setMessage(event.msg, event.severity == ConnectedDevicesControlMessageEvent.Severity.Warning
					? IMessageProvider.WARNING : IMessageProvider.INFORMATION);
		}
	};

	public DeviceManagerDialog(Shell parentShell, IDriverSettings driverSettings) {
		super(parentShell);
		this.driverSettings = driverSettings;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UiMessages.CONNECTED_DEVICES_DIALOG_TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(UiMessages.CONNECTED_DEVICES_DIALOG_TITLE);
		setMessage(UiMessages.CONNECTED_DEVICES_DIALOG_CONN_TAB_DESCRIPTION);
		// Title and message are set before the area is built, so a subclass may replace the
		// message afterwards.
		return super.createDialogArea(parent);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		if (control != null) {
			control.addMessageListener(messageListener);
			// Index 0 selects the first tab of the control's folder each time the dialog opens.
			control.getFolder().setSelection(0);
			// The subclasses start the scan when no default device is set; with one set, it starts here.
			if (!driverSettings.getUseAsDefault().isEmpty()) {
				control.forceScan();
			}
		}
	}

	@Override
	public boolean close() {
		// Skips the control when none was built or it is already disposed. Removing the listener
		// before dispose stops further messages from reaching the closing dialog.
		if (control != null && !control.isDisposed()) {
			control.removeMessageListener(messageListener);
			control.dispose();
		}
		return super.close();
	}
}
