/*
 * Records a change to a device model's PROFINET network configuration for undo and redo. Redo
 * writes one property by name with BeanUtils. Undo ignores that property and writes back all four
 * link flags (100 Mbit, autonegotiation, fiber optic and full duplex) that the caller set through
 * the setters. Both first replace a null or disposed configuration with the one the captured
 * device model now holds, and both raise the shared undo-redo flag around their writes.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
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

public class ModifyProfinetNetworkConfigurationOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	
	private IProfinetNetworkConfiguration netConf;
	private String property;
	private Object newValue;
	private IDeviceModel deviceModel;
	// values restored on undo
	private boolean fullDuplexEnabled;
	private boolean fiberOpticUsed;
	private boolean mbit100Enabled;
	private boolean autonegEnabled;
	
	public ModifyProfinetNetworkConfigurationOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IProfinetNetworkConfiguration netConf, String property, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.netConf = netConf;
		this.property = property;
		this.newValue = newValue;
		// The device model is captured here as the key for updateNetworkConf.
		deviceModel = this.netConf.getDeviceModel();
	}

	/**
	 * Leaves the configuration untouched; only undo and redo write to it.
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	/**
	 * Redo writes to the configuration currently held, looked up again through the device model if
	 * that one has been disposed.
	 */
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// The lookup and the cancel happen before the try, so the flag is never raised for a
		// cancelled step.
		if (netConf == null || netConf.isDisposed()) updateNetworkConf();
		if (netConf == null) return Status.CANCEL_STATUS;
		try {
			base.getUndoRedoListeners().setUndoRedo(true);
			// BeanUtils calls the setter named by property. Reflection failures give
			// CANCEL_STATUS, and finally lowers the flag.
			BeanUtils.setProperty(netConf, property, newValue); 
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (netConf == null || netConf.isDisposed()) updateNetworkConf();
		if (netConf == null) return Status.CANCEL_STATUS; 
		try {
			base.getUndoRedoListeners().setUndoRedo(true);
			// Example: if the caller set only mbit100Enabled to true, undo writes true here and
			// false for the other three flags, because unset fields default to false.
			netConf.set100MbitEnabled(mbit100Enabled);
			netConf.setAutonegEnabled(autonegEnabled);
			netConf.setFiberOpticUsed(fiberOpticUsed);
			netConf.setFullDuplexEnabled(fullDuplexEnabled);
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}
	
	@Override
	public void dispose() {
		// Unregisters this operation through UndoRedoUtils before AbstractOperation disposes it.
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	private void updateNetworkConf() {
		IDeviceModel deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(this.deviceModel);
		// A missing device model, or a missing or non-PROFINET configuration, gives null, and the
		// operation then cancels.
		netConf =  deviceModel != null && deviceModel.getNetworkConfiguration() instanceof IProfinetNetworkConfiguration ? (IProfinetNetworkConfiguration) deviceModel.getNetworkConfiguration() : null;
	}

	/**
	 * Fills one of the four values that undo writes back; redo never reads it.
	 */
	public void setFullDuplexEnabled(boolean fullDuplexEnabled) {
		this.fullDuplexEnabled = fullDuplexEnabled;
	}

	public void setFiberOpticUsed(boolean fiberOpticUsed) {
		this.fiberOpticUsed = fiberOpticUsed;
	}

	public void setMbit100Enabled(boolean mbit100Enabled) {
		this.mbit100Enabled = mbit100Enabled;
	}

	public void setAutonegEnabled(boolean autonegEnabled) {
		this.autonegEnabled = autonegEnabled;
	}
	
	
}
