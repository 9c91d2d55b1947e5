/*
 * Records one property change on an MQTT component information object for undo and redo. redo and
 * undo write newValue or oldValue into the named property through BeanUtils. When undo reverts
 * useDefault to false, it also writes back four string fields that the caller saved through the
 * setters. A null or disposed reference is first replaced by the component information of the
 * device model found again by search. execute makes no change.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTComponentInformation;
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

public class ModifyMqttComponentInfoOperation extends AbstractOperation {

	private IUndoRedoListener base;
	private IMQTTComponentInformation mqttComponentInfo;
	private String property;
	private Object oldValue;
	private Object newValue;
	private IDeviceModel deviceModel;

	/**
	 * Saved custom values written back by undo; if never set they stay empty, so undo writes empty
	 * strings.
	 */
	private String oldVendorName = "";
	private String oldComponentName = "";
	private String oldSoftwareVersion = "";
	private String oldBuildTimestamp = "";

	public ModifyMqttComponentInfoOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
	        IMQTTComponentInformation mqttComponentInfo, String property, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.mqttComponentInfo = mqttComponentInfo;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// The owning model is captured now as the search key, so mqttComponentInfo must not be
		// null here.
		deviceModel = this.mqttComponentInfo.getDeviceModel();
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if(this.mqttComponentInfo == null || this.mqttComponentInfo.isDisposed()){
				updateMqttComponentInfo();
			}
			if(this.mqttComponentInfo == null){
				return Status.CANCEL_STATUS;
			}
			// The flag covers only the write, and the finally block clears it on every exit,
			// including the early cancel.
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(this.mqttComponentInfo, this.property, this.newValue);
		}
		catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		}
		finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if(this.mqttComponentInfo == null || this.mqttComponentInfo.isDisposed()){
				updateMqttComponentInfo();
			}
			if(this.mqttComponentInfo == null){
				return Status.CANCEL_STATUS;
			}
			base.getUndoRedoListeners().setUndoRedo(true);
			// The property is restored before the four fields, so the custom strings are written
			// after useDefault is already back to false.
			BeanUtils.setProperty(this.mqttComponentInfo, this.property, this.oldValue);
			
			// Switching back from defaults restores the custom values that were in place before
			if(this.property.equals("useDefault") && !((Boolean) this.oldValue)){
				this.mqttComponentInfo.setBuildTimestamp(oldBuildTimestamp);
				this.mqttComponentInfo.setComponentName(oldComponentName);
				this.mqttComponentInfo.setSoftwareVersion(oldSoftwareVersion);
				this.mqttComponentInfo.setVendorName(oldVendorName);
			}
		}
		catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		}
		finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public void dispose() {
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	private void updateMqttComponentInfo() {
		IDeviceModel deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(this.deviceModel);
		// Without a device model or an MQTT manager the lookup gives null, and the step cancels.
		this.mqttComponentInfo = deviceModel != null && deviceModel.getMqttManager() != null ? deviceModel.getMqttManager().getComponentInfo() : null;
	}
	
	/**
	 * Lets the caller replace, after creation, the value that undo restores.
	 */
	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}

	/**
	 * Setters for the saved custom values used by undo of a useDefault change.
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
}
