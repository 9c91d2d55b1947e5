/*
 * Records the removal of a device model's web server as an operation that can be undone and
 * redone. Redo removes the web server. Undo adds one back and restores only its labels from the
 * removed container that the constructor kept. Both paths replace a disposed device model through
 * the listener's search utilities. They cancel when no model is found or a runtime exception
 * occurs, and clear the undo/redo flag in the finally block.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RemoveWebServerOperation extends AbstractOperation {

	private IUndoRedoListener base;

	/**
	 * The container as it was before removal; undo reads only its labels.
	 */
	private ILabelDependentInstanceContainer removed;
	private IDeviceModel deviceModel;

	public RemoveWebServerOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IDeviceModel deviceModel, ILabelDependentInstanceContainer removed) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.removed = removed;
		this.deviceModel = deviceModel;
	}


	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.operations.AbstractOperation#redo(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
	 */
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (deviceModel.isDisposed()) {
				updateDeviceModel();
			}
			if (deviceModel == null) {
				return Status.CANCEL_STATUS;
			}
			// The flag is raised for the model change and cleared in finally on every exit.
			base.getUndoRedoListeners().setUndoRedo(true);
			deviceModel.removeWebServer();
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.operations.AbstractOperation#undo(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
	 */
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (deviceModel.isDisposed()) {
				updateDeviceModel();
			}
			if (deviceModel == null) {
				return Status.CANCEL_STATUS;
			}
			base.getUndoRedoListeners().setUndoRedo(true);
			deviceModel.addWebServer();
			// The labels go onto the configuration present after addWebServer, so the order of
			// these two calls matters.
			deviceModel.getWebServerConfig().setLabels(removed.getLabels());
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	public void dispose() {
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	/**
	 * A null search result makes redo and undo return CANCEL_STATUS.
	 */
	private void updateDeviceModel() {
		deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(deviceModel);
	}

}
