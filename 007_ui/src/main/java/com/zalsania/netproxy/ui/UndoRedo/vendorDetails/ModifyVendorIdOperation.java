/*
 * Records one change to a named property of a vendor ID so that it can be undone and redone. Redo
 * writes the new value and undo writes the old one, both through BeanUtils by property name. A
 * disposed vendor ID is looked up again by protocol, and a failed lookup cancels the step. The
 * undo/redo flag is set only around the write.
 */
package com.zalsania.netproxy.ui.UndoRedo.vendorDetails;

import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModifyVendorIdOperation extends AbstractOperation {

	private IVendorId vendorId;
	private String property;
	/**
	 * Values are kept as given; BeanUtils converts them to the property's type when it sets them.
	 */
	private Object oldValue;
	private Object newValue;
	private IUndoRedoListener base;

	public ModifyVendorIdOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IVendorId vendorId, String property,
			Object oldValue, Object newValue) {
		super(label);
		this.addContext(undoContext);
		this.base = base;
		
		this.vendorId = vendorId;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;

	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Returns OK without writing anything; the property is set only by redo and undo.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (this.vendorId != null && this.vendorId.isDisposed()) {
				updateVendorInformation();
			}
			
			// Covers both a null held on entry and a lookup that found no vendor ID; the finally
			// block still runs and clears the flag.
			if (this.vendorId == null) {
				return Status.CANCEL_STATUS;
			}
	
			base.getUndoRedoListeners().setUndoRedo(true);
	
			// Only these two checked exceptions are turned into cancel; runtime exceptions thrown
			// by the setter propagate.
			BeanUtils.setProperty(this.vendorId, property, newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}

		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (this.vendorId != null && this.vendorId.isDisposed()) {
				updateVendorInformation();
			}
			
			if (this.vendorId == null) {
				return Status.CANCEL_STATUS;
			}
	
			base.getUndoRedoListeners().setUndoRedo(true);
	
			BeanUtils.setProperty(this.vendorId, property, oldValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			System.out.println(e);
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}

	@Override
	public void dispose() {
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}
	
	private void updateVendorInformation() {
		// Keys the lookup on the disposed object's protocol, so that value must still be readable
		// after disposal.
		this.vendorId = base.getUndoRedoListeners().getNetProxyProject().getVendorDetails().getVendorIdManager().getVendorId(vendorId.getProtocol());
	}
}
