/*
 * Undoes and redoes the addition of MQTT to a device model; execute makes no change. Undo calls
 * removeMQTT and redo calls addMQTT on the held model. Each first swaps a disposed model for its
 * current counterpart found through the global search utils. The listeners' undo/redo flag is true
 * during the call and reset in finally, and a RuntimeException gives CANCEL_STATUS.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Operation on devicemodel when mqtt is added
 */
public class AddMQTTOperation extends AbstractOperation {

	private IUndoRedoListener base;
	private IDeviceModel deviceModel;

	public AddMQTTOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IDeviceModel deviceModel) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.deviceModel = deviceModel;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// The disposed check runs before the flag is raised, but the finally block still
			// resets the flag if the lookup throws.
			if (deviceModel.isDisposed()) {
				updateDeviceModel();
			}
			base.getUndoRedoListeners().setUndoRedo(true);
			deviceModel.addMQTT();
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// Undo reverses redo with removeMQTT, after the same disposed check and with the same
			// flag handling.
			if (deviceModel.isDisposed()) {
				updateDeviceModel();
			}
			base.getUndoRedoListeners().setUndoRedo(true);
			deviceModel.removeMQTT();
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	private void updateDeviceModel() {
		// Stores the found model in the field, so later undo and redo calls act on it without
		// searching again.
		IDeviceModel deviceModel = UndoRedoListeners.getInstance().getSearchUtils()
				.searchDeviceModel(this.deviceModel);
		this.deviceModel = deviceModel;
	}

	@Override
	public void dispose() {
		// Unregisters the operation from UndoRedoUtils before the framework disposes it.
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

}
