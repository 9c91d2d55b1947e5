/*
 * Connects a column viewer to DeviceNameDialogCellEditor for elements whose core model is a
 * DcpDevice. One editor is created lazily and shared. getValue records the edited element and its
 * current name. When the editor applies, the job passed to the constructor is scheduled. The
 * dialog writes the name into the model itself, so setValue does nothing.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.DcpDevice;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Editing support for device names.
 *
 */
public class DeviceNameEditingSupport extends EditingSupport {

	private DeviceNameDialogCellEditor editor = null;
	private Job setDeviceNameJob;
	private ICellEditorListener listener;
	private TCPElementBean element;
	/**
	 * Name captured by the most recent getValue, which resetOldValue restores.
	 */
	private String oldDevicename;

	/**
	 * Constructor
	 * @param viewer The column viewer.
	 * @param setDeviceNameJob Job scheduled when a new device name is applied.
	 */
	public DeviceNameEditingSupport(ColumnViewer viewer, final Job setDeviceNameJob) {
		super(viewer);
		this.setDeviceNameJob = setDeviceNameJob;
		listener = new ICellEditorListener() {
			
			@Override
			public void editorValueChanged(boolean oldValidState, boolean newValidState) {}
			
			@Override
			public void cancelEditor() {}
			
			@Override
			public void applyEditorValue() {
				DeviceNameEditingSupport.this.setDeviceNameJob.schedule();
			}
		};
	}
	
	/**
	 * Removes the listener from the cell editor.
	 */
	public void dispose() {
		if(editor != null) {
			editor.removeListener(listener);
		}
	}
	
	public TCPElementBean getElement() {
		return element;
	}
	
	public void resetOldValue() {
		// Needs an earlier getValue; until then element is null.
		element.getCoreModel().setDeviceName(oldDevicename);
	}

	@Override
	protected void setValue(Object element, Object value) {}

	@Override
	protected Object getValue(Object element) {
		this.element = (TCPElementBean) element;
		// Relies on getCellEditor having created the editor before this call.
		editor.setElement(this.element);
		oldDevicename = this.element.getCoreModel().getDeviceName();
		return ((TCPElementBean) element).getCoreModel().getDeviceName();
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		// Created only once, so the listener is added once; dispose removes it.
		if(editor==null) {
			editor = new DeviceNameDialogCellEditor((Composite) getViewer().getControl());
			editor.addListener(listener);
		}
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return (((TCPElementBean) element).getCoreModel() instanceof DcpDevice);
	}

}
