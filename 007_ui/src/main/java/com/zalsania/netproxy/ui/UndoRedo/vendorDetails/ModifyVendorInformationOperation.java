/*
 * Records one change to a named property of the project's vendor information so that it can be
 * undone and redone. Redo writes the new value and undo writes the old one, both through BeanUtils
 * by property name. A disposed object is replaced by whatever vendor information the project holds
 * now, and a null result cancels the step. The undo/redo flag wraps only the write and is cleared
 * in finally on every exit.
 */
package com.zalsania.netproxy.ui.UndoRedo.vendorDetails;

import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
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

public class ModifyVendorInformationOperation extends AbstractOperation {

	private IVendorInformation vendorInformation;
	private String property;
	private Object oldValue;
	private Object newValue;
	private IUndoRedoListener base;

	public ModifyVendorInformationOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
			IVendorInformation vendorInformation, String property, Object oldValue, Object newValue) {
		super(label);
		this.addContext(undoContext);
		this.base = base;
		
		this.vendorInformation = vendorInformation;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// isDisposed is called before any null check, so vendorInformation must be non-null on
			// entry; the check below only catches a null returned by the refresh.
			if (this.vendorInformation.isDisposed()) {
				updateVendorInformation();
			}
			
			if (this.vendorInformation == null) {
				return Status.CANCEL_STATUS;
			}

			base.getUndoRedoListeners().setUndoRedo(true);
	
			BeanUtils.setProperty(this.vendorInformation, property, newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			// Reflection failures cancel redo without output, while undo below prints the
			// exception before it cancels.
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}

		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (this.vendorInformation.isDisposed()) {
				updateVendorInformation();
			}
			
			if (this.vendorInformation == null) {
				return Status.CANCEL_STATUS;
			}
	
			base.getUndoRedoListeners().setUndoRedo(true);
	
			BeanUtils.setProperty(this.vendorInformation, property, oldValue);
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
		// Takes the project's current vendor information with no key, so whatever object the
		// project holds now becomes the target.
		this.vendorInformation = base.getUndoRedoListeners().getNetProxyProject().getVendorDetails()
				.getVendorInformation();
	}
}
