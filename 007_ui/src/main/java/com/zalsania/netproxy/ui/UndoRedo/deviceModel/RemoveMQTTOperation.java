/*
 * Records the removal of a device model's MQTT manager as an operation that can be undone and
 * redone. Redo removes MQTT from the device model. Undo adds MQTT back and copies component info,
 * connection settings and configuration values from the removed manager that the constructor kept.
 * Both paths first replace a disposed device model through the listener's search utilities and
 * cancel when none is found. The undo/redo flag stays raised from the model change until the
 * finally block clears it.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RemoveMQTTOperation extends AbstractOperation {

	private IUndoRedoListener base;

	/**
	 * The manager as it was before removal; undo reads every restored value from it.
	 */
	private IMQTTManager removed;
	private IDeviceModel deviceModel;

	public RemoveMQTTOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IDeviceModel deviceModel, IMQTTManager mqttManager) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.removed = mqttManager;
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
			// A disposed model is replaced by its current counterpart, which is null when the
			// search finds none.
			if (deviceModel.isDisposed()) {
				updateDeviceModel();
			}
			if (deviceModel == null) {
				return Status.CANCEL_STATUS;
			}
			// The flag stays raised during the model change, and finally clears it on every exit,
			// including the cancel return and exceptions.
			base.getUndoRedoListeners().setUndoRedo(true);
			deviceModel.removeMQTT();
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
			// The manager is read back after addMQTT, so the values are copied into the one just
			// added; this call must come first.
			deviceModel.addMQTT();

			IMQTTManager mqtt = deviceModel.getMqttManager();	
			mqtt.getComponentInfo().setUseDefault(removed.getComponentInfo().isUseDefault());
			mqtt.getComponentInfo().setBuildTimestamp(removed.getComponentInfo().getBuildTimestamp());
			mqtt.getComponentInfo().setComponentName(removed.getComponentInfo().getComponentName());
			mqtt.getComponentInfo().setSoftwareVersion(removed.getComponentInfo().getSoftwareVersion());
			mqtt.getComponentInfo().setVendorName(removed.getComponentInfo().getVendorName());

			// Connections are paired by index, up to the smaller of the two managers' counts.
			for (int i = 0; i < Math.min(mqtt.getConnections().length, removed.getConnections().length); i++) {
				// Example: with three saved connections and two new ones, only indexes 0 and 1 are
				// restored and the third is dropped.
				IMQTTConnection old = removed.getConnections()[i];
				IMQTTConnection neww = mqtt.getConnections()[i];
				// Each setting is copied field by field onto the new connection's own settings
				// object rather than replacing that object.
				neww.getSettings().setBrokerAddress(old.getSettings().getBrokerAddress());
				neww.getSettings().setBrokerPort(old.getSettings().getBrokerPort());
				neww.getSettings().setClientID(old.getSettings().getClientID());
				neww.getSettings().setConnectionIdleTimeout(old.getSettings().getConnectionIdleTimeout());
				neww.getSettings().setConnectTimeout(old.getSettings().getConnectTimeout());
				neww.getSettings().setFlags(old.getSettings().getFlags());
				neww.getSettings().setMqttKeepAliveInternal(old.getSettings().getMqttKeepAliveInternal());
				neww.getSettings().setPassword(old.getSettings().getPassword());
				neww.getSettings().setTopicPrefix(old.getSettings().getTopicPrefix());
				neww.getSettings().setUserName(old.getSettings().getUserName());
				neww.getSettings().setWillTopic(old.getSettings().getWillTopic());

				// Configurations are paired by index in the same way, bounded by the smaller
				// connection's count.
				for (int j = 0; j < Math.min(neww.getConfigs().length, old.getConfigs().length); j++) { 
					IMQTTConfiguration newConf = neww.getConfigs()[j];
					IMQTTConfiguration oldConf = old.getConfigs()[j];
					newConf.setEncoding(oldConf.getEncoding());
					newConf.setFlags(oldConf.getFlags());
					newConf.setQos(oldConf.getQos());
					newConf.setTopic(oldConf.getTopic());
				}
			}
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	/**
	 * Unregisters the operation through UndoRedoUtils before the superclass disposes it.
	 */
	public void dispose() {
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	/**
	 * Looks up the device model again by search; a null result makes redo and undo return
	 * CANCEL_STATUS.
	 */
	private void updateDeviceModel() {
		deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(deviceModel);
	}

}
