/*
 * Undoes and redoes adding the web server to a device model; execute leaves everything unchanged.
 * Redo calls addWebServer and undo calls removeWebServer on the held device model. Before either
 * call, a disposed model is replaced by the current one found through the global search utils, and
 * the field keeps that replacement. The listeners' undo/redo flag is set to true for the change
 * and reset in finally. Any RuntimeException is caught and turned into CANCEL_STATUS.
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
 * Operation on devicemodel when webserver is added
 */
public class AddWebServerOperation extends AbstractOperation {

    private IUndoRedoListener base;
    private IDeviceModel      deviceModel;

    public AddWebServerOperation(final String label, final IUndoContext undoContext, final IUndoRedoListener base,
            final IDeviceModel deviceModel) {
        super(label);
        addContext(undoContext);
        this.base = base;
        this.deviceModel = deviceModel;
    }

    @Override
    public IStatus execute(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
        try {
            // The replacement happens before the flag is raised; if the search throws, the catch
            // returns cancel and finally still resets the flag.
            if (deviceModel.isDisposed()) {
                updateDeviceModel();
            }
            base.getUndoRedoListeners().setUndoRedo(true);
            // Adds the web server to the held model, which may be the replacement set by the
            // lookup above.
            deviceModel.addWebServer();
        } catch (RuntimeException e) {
            return Status.CANCEL_STATUS;
        } finally {
            base.getUndoRedoListeners().setUndoRedo(false);
        }
        return Status.OK_STATUS;
    }

    @Override
    public IStatus undo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
        try {
            // Undo uses the same lookup and flag handling as redo, then calls removeWebServer.
            if (deviceModel.isDisposed()) {
                updateDeviceModel();
            }
            base.getUndoRedoListeners().setUndoRedo(true);
            deviceModel.removeWebServer();
        } catch (RuntimeException e) {
            return Status.CANCEL_STATUS;
        } finally {
            base.getUndoRedoListeners().setUndoRedo(false);
        }
        return Status.OK_STATUS;
    }

    private void updateDeviceModel() {
        // The lookup goes through the UndoRedoListeners singleton, not through base, and its
        // result overwrites the stored model.
        final IDeviceModel deviceModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(this.deviceModel);
        this.deviceModel = deviceModel;
    }

    @Override
    public void dispose() {
        // Unregisters the operation from UndoRedoUtils, then lets AbstractOperation finish
        // disposal.
        UndoRedoUtils.removeUndoRedoOperation(this);
        super.dispose();
    }

}
