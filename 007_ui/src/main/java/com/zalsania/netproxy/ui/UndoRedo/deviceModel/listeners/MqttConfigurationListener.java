/*
 * Records undoable changes to an MQTT configuration's encoding, flags, topic and qos. One shared
 * instance handles events from any configuration it is attached to. For each matched name it
 * queues a ModifyMqttConfigurationOperation with the event's old and new values, unless the shared
 * getUndoRedo flag is true. Other property names are ignored.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyMqttConfigurationOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MqttConfigurationListener implements PropertyChangeListener,
		IUndoRedoListener {

	/**
	 * Shared UndoRedoListeners whose getUndoRedo flag decides whether anything is recorded.
	 */
	private UndoRedoListeners undoRedoListeners;
	private static MqttConfigurationListener instance = null;

	/**
	 * Creates the instance on the first call and returns it on later calls. MqttConnectionListener
	 * attaches this same object to configurations.
	 */
	public static MqttConfigurationListener getInstance() {
		if (instance == null) {
			instance = new MqttConfigurationListener();
		}
		return instance;
	}

	private MqttConfigurationListener() {
		this.undoRedoListeners = UndoRedoListeners.getInstance();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {

		// The source is cast only inside a matched branch, so an unmatched name never touches the
		// source.
		if (evt.getPropertyName().equals("encoding")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				// The property name passed on comes from the event, which here equals the literal
				// just matched. Each branch differs only in its message constant.
				UndoRedoUtils
						.addUndoRedoOperation(new ModifyMqttConfigurationOperation(
								UndoRedoMessages.M_MQTT_CONFIGURATION_ENCODING,
								UndoRedoUtils.getUndoContext(),
								this,
								(IMQTTConfiguration) evt.getSource(),
								evt.getPropertyName(),
								evt.getOldValue(),
								evt.getNewValue()
								)
						);
			}
		} else if (evt.getPropertyName().equals("flags")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				UndoRedoUtils
						.addUndoRedoOperation(new ModifyMqttConfigurationOperation(
								UndoRedoMessages.M_MQTT_CONFIGURATION_FLAGS,
								UndoRedoUtils.getUndoContext(),
								this,
								(IMQTTConfiguration) evt.getSource(),
								evt.getPropertyName(),
								evt.getOldValue(),
								evt.getNewValue()
								)
						);
			}
		} else if (evt.getPropertyName().equals("topic")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				UndoRedoUtils
						.addUndoRedoOperation(new ModifyMqttConfigurationOperation(
								UndoRedoMessages.M_MQTT_CONFIGURATION_TOPIC,
								UndoRedoUtils.getUndoContext(),
								this,
								(IMQTTConfiguration) evt.getSource(),
								evt.getPropertyName(),
								evt.getOldValue(),
								evt.getNewValue()
								)
						);
			}
		} else if (evt.getPropertyName().equals("qos")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				UndoRedoUtils
						.addUndoRedoOperation(new ModifyMqttConfigurationOperation(
								UndoRedoMessages.M_MQTT_CONFIGURATION_QOS,
								UndoRedoUtils.getUndoContext(),
								this,
								(IMQTTConfiguration) evt.getSource(),
								evt.getPropertyName(),
								evt.getOldValue(),
								evt.getNewValue()
								)
						);
			}
		}
	}

	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		// Returns the shared object obtained in the constructor.
		return this.undoRedoListeners;
	}
}
