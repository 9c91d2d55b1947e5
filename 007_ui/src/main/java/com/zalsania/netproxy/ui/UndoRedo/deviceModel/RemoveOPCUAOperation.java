/*
 * Records the removal of a device model's OPC UA configuration as an operation that can be undone
 * and redone. Redo removes OPC UA from the device model. Undo adds OPC UA back and copies the
 * server, session, vendor, authorization and label settings from the removed configuration. It
 * then copies each element's write flag from the element array saved by the constructor. A
 * disposed device model is first swapped for the one found through the listener's search
 * utilities, and the undo/redo flag stays raised until the finally block clears it.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RemoveOPCUAOperation extends AbstractOperation {

	private IUndoRedoListener base;

	/**
	 * The configuration as it was before removal; undo copies its settings onto the new one.
	 */
	private IOPCUAConfiguration removed;
	private IDeviceModel deviceModel;
	/**
	 * Element array read from the removed configuration when the operation is built; undo takes
	 * the write flags from this array.
	 */
	private IOPCUAElement[] elements;

	public RemoveOPCUAOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IDeviceModel deviceModel, IOPCUAConfiguration removed) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.removed = removed;
		this.deviceModel = deviceModel;
		this.elements = removed.getElements();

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
			// After disposal the model is looked up again; a failed lookup cancels the operation.
			if (deviceModel.isDisposed()) {
				updateDeviceModel();
			}
			if (deviceModel == null) {
				return Status.CANCEL_STATUS;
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
			// Settings go into the configuration returned after addOPCUA, so that call must come
			// first.
			deviceModel.addOPCUA();

			IOPCUAConfiguration opcua = deviceModel.getOPCUAConfig();	
			opcua.setUseVendorInformation(removed.isUseVendorInformation());
			opcua.setAllowAnonymous(removed.isAllowAnonymous());
			opcua.setAllowUPAccess(removed.isAllowUPAccess());
			opcua.setBuildTimeStamp(removed.getBuildTimeStamp());
			opcua.setComponentName(removed.getComponentName());
			opcua.setEnable(removed.isEnable());
			opcua.setLabels(removed.getLabels());
			opcua.setMaxAllowedNodes(removed.getMaxAllowedNodes());
			opcua.setMaxSessionLifetime(removed.getMaxSessionLifetime());
			opcua.setMaxSessions(removed.getMaxSessions());
			opcua.setServerPort(removed.getServerPort());
			opcua.setSoftwareVersion(removed.getSoftwareVersion());
			opcua.setSupportAuthorization(removed.isSupportAuthorization());
			opcua.setVendorName(removed.getVendorName());
			opcua.setWriteService(removed.isWriteService());

			// Only the write flag is restored for each element, paired by index. Only indexes
			// present in both the new configuration and the saved array are restored.
			for (int i = 0; i < opcua.getElements().length && i < elements.length; i++) {
				// Example: with five new elements and three saved ones, only elements 0 to 2 get
				// their write flag restored.
				opcua.getElements()[i].setWrite(elements[i].isWrite());
			}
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
	 * Replaces the model with the search result, which is null when no match is found.
	 */
	private void updateDeviceModel() {
		deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(deviceModel);
	}

}
