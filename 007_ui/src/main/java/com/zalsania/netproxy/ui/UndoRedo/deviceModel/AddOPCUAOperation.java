/*
 * Undoes and redoes adding OPC UA to a device model; execute only returns OK. Redo calls addOPCUA
 * and undo calls removeOPCUA on the held device model. When that model has been disposed, each
 * first replaces it with its counterpart from the global search utils. Each call runs with the
 * listeners' undo/redo flag set to true, and the flag is reset in finally. A RuntimeException
 * returns CANCEL_STATUS instead of passing the exception on.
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
 * Operation on devicemodel when opcua is added
 */
public class AddOPCUAOperation extends AbstractOperation {

    private IUndoRedoListener base;
    private IDeviceModel      deviceModel;

    public AddOPCUAOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IDeviceModel deviceModel) {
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
            // A disposed model is replaced before use; the replacement is kept in the field for
            // every later call.
            if (deviceModel.isDisposed()) {
                updateDeviceModel();
            }
            base.getUndoRedoListeners().setUndoRedo(true);
            // Runs with the flag set, and the finally block clears it on success, cancel or
            // exception.
            deviceModel.addOPCUA();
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
            // Undo mirrors redo: same lookup and same flag handling, but calls removeOPCUA.
            if (deviceModel.isDisposed()) {
                updateDeviceModel();
            }
            base.getUndoRedoListeners().setUndoRedo(true);
            deviceModel.removeOPCUA();
        } catch (RuntimeException e) {
            return Status.CANCEL_STATUS;
        } finally {
            base.getUndoRedoListeners().setUndoRedo(false);
        }
        return Status.OK_STATUS;
    }

    private void updateDeviceModel() {
        // The search starts from the stored, possibly disposed, model, and the field is
        // overwritten with whatever the search returns.
        IDeviceModel deviceModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(this.deviceModel);
        this.deviceModel = deviceModel;
    }

    @Override
    public void dispose() {
        // Unregisters the operation from UndoRedoUtils before the framework disposes it.
        UndoRedoUtils.removeUndoRedoOperation(this);
        super.dispose();
    }

}
