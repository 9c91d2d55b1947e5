/*
 * Records the addition of an existing device model so it can be undone and redone; execute itself
 * changes nothing. Undo removes the model from the device model manager by its stored ID. Redo
 * creates a new model with the same protocol on the original model variant, or on a variant looked
 * up by name if the original has been disposed. Redo then replaces the held model and ID, so the
 * next undo removes the newly created model. Both steps set the listeners' undo/redo flag to true
 * for the change and reset it in finally; a RuntimeException returns CANCEL_STATUS.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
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
 * Operation on devicemodel when a new one is added
 */
public class AddDeviceModelOperation extends AbstractOperation {

    private IUndoRedoListener         base;
    private IDeviceModelManager deviceModelManager;
    private IDeviceModel        added;
    private String              modelVariantName;
    private String              deviceModelID;

    public AddDeviceModelOperation(final String label, final IUndoContext undoContext, final IUndoRedoListener base,
            final IDeviceModelManager deviceModelManager,
            final IDeviceModel added) {
        super(label);
        addContext(undoContext);
        this.base = base;
        this.deviceModelManager = deviceModelManager;
        this.added = added;
        // The variant name and initial ID are read here; redo refreshes the ID. Redo uses the name
        // to find a replacement variant after the original is disposed. Undo uses the ID.
        modelVariantName = this.added.getVariantName();
        deviceModelID = added.getID();
    }

    /**
     * Makes no change: the model passed to the constructor already exists with an ID, so only undo
     * and redo act on the manager.
     */
    @Override
    public IStatus execute(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
        try {
            // The flag is raised before any model access, and the finally block resets it on every
            // exit, including the cancel path.
            base.getUndoRedoListeners().setUndoRedo(true);
            IModelVariant modelVariant = added.getModelVariant();
            if (modelVariant.isDisposed()) {
                modelVariant = getModelVariant();
            }
            // Creates a new object with its own ID rather than restoring the removed one.
            IDeviceModel newDeviceModel = deviceModelManager.addNewDeviceModel(added.getProtocol(), modelVariant, null);

            // Both fields must follow the new model: the next undo removes by deviceModelID, and
            // the next redo reads the protocol and variant from added.
            this.added = newDeviceModel;
            deviceModelID = newDeviceModel.getID();
        } catch (RuntimeException e) {
            return Status.CANCEL_STATUS;
        } finally {
            base.getUndoRedoListeners().setUndoRedo(false);
        }
        return Status.OK_STATUS;
    }

    /**
     * Resolves a replacement variant by the name captured in the constructor, using the global
     * UndoRedoListeners instance rather than base.
     */
    private IModelVariant getModelVariant() {
        return UndoRedoListeners.getInstance().getSearchUtils().searchModelVariant(modelVariantName);
    }

    @Override
    public IStatus undo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
        try {
            base.getUndoRedoListeners().setUndoRedo(true);
            // This removes by deviceModelID, which is assigned in the constructor and updated by
            // redo.
            deviceModelManager.removeDeviceModel(deviceModelID);
        } catch (RuntimeException e) {
            return Status.CANCEL_STATUS;
        } finally {
            base.getUndoRedoListeners().setUndoRedo(false);
        }
        return Status.OK_STATUS;
    }

    @Override
    public void dispose() {
        // Unregisters the operation from UndoRedoUtils before the framework disposes it.
        UndoRedoUtils.removeUndoRedoOperation(this);
        super.dispose();
    }

}
