/*
 * Supplies the IP address column's editor: getCellEditor creates one shared dialog cell editor
 * with a listener, getValue stores the row's bean and its current address and mask before editing,
 * and an applied edit schedules the job passed to the constructor. setValue does nothing because
 * the dialog writes the new values into the bean itself.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.swt.widgets.Composite;

public class IPAddressEditingSupport extends EditingSupport {

	
	
	/**
	 * Stays null until the first getCellEditor call, then serves every row.
	 */
	private IPAddressDialogCellEditor editor = null;
	private ICellEditorListener listener;
	private Job setIPJob;
	private TCPElementBean element;
	private String oldIpAddress;
	private String oldSubnetMask;

	public IPAddressEditingSupport(ColumnViewer viewer , Job _setIPJob) {
		super(viewer);	
		this.setIPJob = _setIPJob;
		
		// listener that schedules the job setting the ip address when
		// the editor value is applied
		listener = new ICellEditorListener() {
			@Override
			public void editorValueChanged(boolean oldValidState,
					boolean newValidState) {
			}

			@Override
			public void cancelEditor() {
			}

			@Override
			public void applyEditorValue() {
				IPAddressEditingSupport.this.setIPJob.schedule();	
			}

		};
	}

	public void dispose() {
		if (editor != null) {
			editor.removeListener(this.listener);
		}
	}
	
	

	public TCPElementBean getElement() {
		return element;
	}
	
	/**
	 * Puts back the IP address and subnet mask captured by the latest getValue; element is null
	 * before any getValue call.
	 */
	public void resetOldValue(){
		element.setIpAddress(oldIpAddress);
		element.setSubnetMask(oldSubnetMask);
	}

	@Override
	protected void setValue(Object element, Object value) {
		
	}

	@Override
	protected Object getValue(Object element) {
		this.element = (TCPElementBean) element;
		// Relies on getCellEditor having run first, otherwise editor is still null.
		editor.setElement(this.element);
		oldIpAddress = this.element.getIpAddress();
		oldSubnetMask = this.element.getSubnetMask();
		return ((TCPElementBean) element).getIpAddress();
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		if (editor == null) {
			editor = new IPAddressDialogCellEditor((Composite) getViewer()
					.getControl());
			editor.addListener(listener);
		}
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}
	
	
}
