/*
 * Edits a device name through a modal DeviceNameDialog instead of in place. The cell only shows
 * the current name in a label. activate opens the dialog for the element given by setElement, then
 * reports the result through the usual apply or cancel notifications.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class DeviceNameDialogCellEditor extends CellEditor {
	
	private Composite container;
	private Label defaultLabel;
	/**
	 * Holds the value last set by the viewer; after OK it is replaced by the model's new name, and
	 * doGetValue returns it.
	 */
	private Object value;
	private TCPElementBean element;

	public DeviceNameDialogCellEditor(Composite parent) {
		super(parent);
	}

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

	@Override
	protected void doSetValue(Object value) {
		// Expects a String; any other type fails the cast.
		defaultLabel.setText((String) value);
		this.value = value;
	}
	
	@Override
	public void activate(ColumnViewerEditorActivationEvent activationEvent) {
		super.activate(activationEvent);
		
		DeviceNameDialog dialog = new DeviceNameDialog(container.getShell(), element);
		int ret = dialog.open();
		// open blocks until the dialog closes. On OK the dialog has already written the name into
		// the element's model, so the name is read back from there.
		if (ret == Dialog.OK) {
			value = dialog.getDeviceName();	
			// Apply and cancel are posted to the display queue, so they fire only after activate
			// has returned.
			container.getShell().getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					DeviceNameDialogCellEditor.this.fireApplyEditorValue();
				}
			});
			
		}
		else {
			container.getShell().getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					DeviceNameDialogCellEditor.this.fireCancelEditor();	
				}
			});
			
		}
	}
}
