/*
 * Keeps the shared MqttConfigurationListener attached to exactly the configurations in a
 * connection's configs array. On a configs change, it compares the old and new arrays with
 * ArrayComparer, detaches the listener from removed entries and attaches it to added ones. It
 * queues no undo operation and does not consult the getUndoRedo flag.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MqttConnectionListener implements PropertyChangeListener,
		IUndoRedoListener {

	private UndoRedoListeners undoRedoListeners;
	private static MqttConnectionListener instance = null;

	public static MqttConnectionListener getInstance() {
		if (instance == null) {
			instance = new MqttConnectionListener();
		}
		return instance;
	}

	private MqttConnectionListener() {
		this.undoRedoListeners = UndoRedoListeners.getInstance();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {

		if (evt.getPropertyName().equals("configs")) {
			// Both values are cast to Object[], and each element is cast to IMQTTConfiguration in
			// the loops below.
			Object[] oldConfigs = (Object[])evt.getOldValue();
			Object[] newConfigs = (Object[])evt.getNewValue();

			Object[] removedConfig = ArrayComparer.getRemoved(oldConfigs, newConfigs);
			Object[] addedConfig = ArrayComparer.getAdded(oldConfigs, newConfigs);

			// Removed entries are detached before added ones are attached, and configurations
			// present in both arrays keep their existing listener untouched.
			for (Object config : removedConfig) {
				((IMQTTConfiguration)config).removePropertyChangeListener(MqttConfigurationListener.getInstance());
			}
			for (Object config : addedConfig) {
				((IMQTTConfiguration)config).addPropertyChangeListener(MqttConfigurationListener.getInstance());
			}
		}
	}

	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		// Returns the shared object obtained in the constructor.
		return this.undoRedoListeners;
	}
}
