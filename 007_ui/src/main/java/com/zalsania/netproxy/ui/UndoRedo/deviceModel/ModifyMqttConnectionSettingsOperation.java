/*
 * Records one property change on an MQTT connection's settings so that the Eclipse operation
 * history can undo and redo it. The constructor keeps the old and new values and finds the device
 * model and connection that own the settings. Undo and redo then write oldValue or newValue by
 * property name with BeanUtils, while the shared undo-redo flag is raised. If the held settings
 * object has been disposed, updateNetworkConf first swaps in the settings of the matching
 * connection from the device model found again.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTSettings;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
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

public class ModifyMqttConnectionSettingsOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	
	private IMQTTSettings mqttSettings;
	private String property;
	private Object oldValue;
	private Object newValue;
	private IDeviceModel deviceModel;
	private IMQTTConnection mqttConnection;
	
	public ModifyMqttConnectionSettingsOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IMQTTSettings mqttSettings, String property, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.mqttSettings = mqttSettings;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		
		// find the device model and connection owning these settings
		for (IDeviceModel deviceModel : UndoRedoListeners.getInstance().getNetProxyProject().getDeviceModelManager().getDeviceModels()) {
			if (deviceModel.getMqttManager() != null) {
				for (IMQTTConnection connection : deviceModel.getMqttManager().getConnections()) {
					if (connection.getSettings().equals(mqttSettings)) {
						this.deviceModel = deviceModel;
						mqttConnection = connection;
						// This break only leaves the connection loop, so the check below ends the
						// search over device models once a match is found. If nothing matches,
						// deviceModel and mqttConnection stay null.
						break;
					}
				}
				if (this.deviceModel != null) break;	
			}
		}
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// execute leaves the settings untouched and reports success; only undo and redo write the
		// property.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// If the refresh finds no matching connection, it keeps the disposed object, so the
			// next line cancels.
			if (mqttSettings.isDisposed()) updateNetworkConf();
			if (mqttSettings == null || mqttSettings.isDisposed()) return Status.CANCEL_STATUS; 
			// The finally block lowers the flag on every exit from the try, including the early
			// cancel and a failed write.
			base.getUndoRedoListeners().setUndoRedo(true);
			// BeanUtils calls the setter named by property and converts newValue to that setter's
			// type. Reflection failures become CANCEL_STATUS.
			BeanUtils.setProperty(mqttSettings, property, newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (mqttSettings.isDisposed()) updateNetworkConf();
			if (mqttSettings == null || mqttSettings.isDisposed()) return Status.CANCEL_STATUS; 
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(mqttSettings, property, oldValue);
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

	private void updateNetworkConf() {
		// Without a device model or an MQTT manager the disposed settings are kept, and the step
		// cancels; the captured model stays the key for the next lookup.
		IDeviceModel foundModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(deviceModel);
		if (foundModel == null || foundModel.getMqttManager() == null) return;
		deviceModel = foundModel;
		for (IMQTTConnection mqttConnection : deviceModel.getMqttManager().getConnections()) {
			// Connections are matched by unique id. A match replaces both the held connection and
			// the settings object that later writes go to.
			if (mqttConnection.getUniqueId() == this.mqttConnection.getUniqueId()) {
				this.mqttConnection = mqttConnection;
				mqttSettings =  mqttConnection.getSettings();
			}
		}
	}
	
	/**
	 * Replaces the value that undo writes back.
	 */
	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}
	
	
}
