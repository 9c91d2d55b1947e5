/*
 * Records one property change on a device model's OPC UA configuration for undo and redo in the
 * Eclipse operation history. Redo writes newValue and undo writes oldValue by property name
 * through BeanUtils, both while the shared undo-redo flag is raised. A null or disposed
 * configuration is first replaced by the one that the device model, captured at construction, now
 * holds. When undo switches vendor information usage back off, it also restores seven fields that
 * the caller supplies through the setOld setters.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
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

public class ModifyOPCUAConfigurationOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	
	private IOPCUAConfiguration opcuaConfiguration;
	private String property;
	private Object oldValue;
	private Object newValue;
	private IDeviceModel deviceModel;
	// restored on undo when vendor information usage is switched back off
	private String oldVendorName = "";
	private String oldComponentName = "";
	private String oldSoftwareVersion = "";
	private String oldBuildTimestamp = "";
	private boolean oldAllowAnonymous;
	private boolean oldEnable;
	private boolean oldAllowUPAccess;
	
	public ModifyOPCUAConfigurationOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IOPCUAConfiguration opcuaConfiguration, String property, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.opcuaConfiguration = opcuaConfiguration;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// The owning device model is kept now so that a disposed configuration can be found again
		// later.
		deviceModel = opcuaConfiguration.getDeviceModel();
	}

	/**
	 * Leaves the configuration untouched; only undo and redo write the property.
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// After the refresh only null is checked, because updateOpcuaConfiguration gives
			// either the model's current configuration or null.
			if (opcuaConfiguration == null || opcuaConfiguration.isDisposed()) updateOpcuaConfiguration();
			if (opcuaConfiguration == null) return Status.CANCEL_STATUS; 
			base.getUndoRedoListeners().setUndoRedo(true);
			// BeanUtils invokes the setter named by property and converts newValue as needed.
			// Reflection failures give CANCEL_STATUS, and finally lowers the flag on every exit.
			BeanUtils.setProperty(opcuaConfiguration, property, newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (opcuaConfiguration == null || opcuaConfiguration.isDisposed()) updateOpcuaConfiguration();
			if (opcuaConfiguration == null) return Status.CANCEL_STATUS; 
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(opcuaConfiguration, property, oldValue);
			// Example: a change of useVendorInformation from false to true is undone by writing
			// false above. The block then restores the vendor, component, version and timestamp
			// strings and the three access flags saved before the change. A true oldValue restores
			// nothing extra.
			if (property.equals("useVendorInformation")) {
				if(!(Boolean)oldValue) {
					// Values the caller never set fall back to empty strings and false.
					opcuaConfiguration.setBuildTimeStamp(oldBuildTimestamp);
					opcuaConfiguration.setComponentName(oldComponentName);
					opcuaConfiguration.setSoftwareVersion(oldSoftwareVersion);
					opcuaConfiguration.setVendorName(oldVendorName);
					
					opcuaConfiguration.setEnable(oldEnable);
					opcuaConfiguration.setAllowAnonymous(oldAllowAnonymous);
					opcuaConfiguration.setAllowUPAccess(oldAllowUPAccess);
				}
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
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

	private void updateOpcuaConfiguration() {
		IDeviceModel deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(this.deviceModel);
		// The result is null when no device model or no OPC UA configuration is found. undo and redo
		// then return CANCEL_STATUS.
		opcuaConfiguration =  deviceModel != null && deviceModel.getOPCUAConfig() != null ? deviceModel.getOPCUAConfig() : null;
	}
	
	/**
	 * Replaces the value that undo writes back through BeanUtils.
	 */
	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}

	/**
	 * This setter and the six after it fill only the values that undo restores when
	 * useVendorInformation goes back to false; redo never reads them.
	 */
	public void setOldVendorName(String oldVendorName) {
		this.oldVendorName = oldVendorName;
	}

	public void setOldComponentName(String oldComponentName) {
		this.oldComponentName = oldComponentName;
	}

	public void setOldSoftwareVersion(String oldSoftwareVersion) {
		this.oldSoftwareVersion = oldSoftwareVersion;
	}

	public void setOldBuildTimestamp(String oldBuildTimestamp) {
		this.oldBuildTimestamp = oldBuildTimestamp;
	}

	public void setOldAllowAnonymous(boolean allowAnonymous) {
		this.oldAllowAnonymous = allowAnonymous;		
	}

	public void setOldEnable(boolean enable) {
		this.oldEnable = enable;		
	}

	public void setOldAllowUPAcess(boolean allowUPAccess) {
		this.oldAllowUPAccess = allowUPAccess;		
	}

	
}
