package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.DcpDevice;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Cell editor which opens the IPAddressDialog
 * 
 */
public class IPAddressDialogCellEditor extends CellEditor {

	private Label defaultLabel;
	private Object value;
	private Composite container;
	private TCPElementBean element;

	public IPAddressDialogCellEditor(Composite parent) {
		super(parent);
	}

	/**
	 * Must be called before activate, which reads the element to pick and fill the dialog.
	 */
	public void setElement(TCPElementBean element) {
		this.element = element;
	}

	@Override
	protected Control createControl(Composite parent) {
		container = new Composite(parent, getStyle());
		container.setLayout(new GridLayout(1, false));
		defaultLabel = new Label(container, SWT.LEFT);
		defaultLabel.setFont(container.getFont());
		defaultLabel.setBackground(container.getBackground());
		return container;
	}

	@Override
	protected Object doGetValue() {
		return value;
	}

	@Override
	protected void doSetFocus() {
		defaultLabel.setFocus();
	}

	/**
	 * Sets the cell value.
	 * 
	 * @param value
	 *            the value as a <code>String</code>
	 */
	@Override
	protected void doSetValue(Object value) {
		// Expects a String; any other type fails the cast.
		defaultLabel.setText((String) value);
		this.value = value;
	}

	/**
	 * Activates the editor by opening the IP address dialog. The edit is
	 * applied if the dialog is closed with OK and cancelled otherwise.
	 * 
	 * @param activationEvent
	 *            the <code>ColumnViewerEditorActivationEvent</code>
	 */
	@Override
	public void activate(ColumnViewerEditorActivationEvent activationEvent) {
		// DcpDevice elements get IPAddressWithGatewayDialog, which is handled through the
		// IPAddressDialog type.
		super.activate(activationEvent);
		// show the dialog to edit the entry
		
		IPAddressDialog dialog;
		// use another dialog for dcp devices
		if(this.element.getCoreModel() instanceof DcpDevice)
			dialog = new IPAddressWithGatewayDialog(container.getShell(), this.element);
		else 
			dialog = new IPAddressDialog(container.getShell(), this.element);
		
		// Blocks until the dialog closes. On OK the dialog has already written the element.
		int result = dialog.open();

		// If OK was pushed update the text in the cell
		if (result == Dialog.OK) {
			// The address is read back from the element that the dialog just updated.
			value = dialog.getIPAddress();
			// Posted with asyncExec so that apply and cancel run after activate has returned.
			container.getShell().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					fireApplyEditorValue();
				}
			});
		}

		else {
			container.getShell().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					fireCancelEditor();
				}
			});
		}
	}
}
