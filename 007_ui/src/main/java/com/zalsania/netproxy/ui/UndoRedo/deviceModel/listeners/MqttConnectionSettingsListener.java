/*
 * One shared listener turns property change events from MQTT settings into
 * ModifyMqttConnectionSettingsOperation entries added through UndoRedoUtils, each labelled from
 * LABELS by the changed property's name. It checks the shared UndoRedoListeners flag before
 * recording. While getUndoRedo() is true, it records nothing.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTSettings;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyMqttConnectionSettingsOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 * Records edits of MQTT connection settings as undoable operations, one per changed property.
 * Error and other properties are ignored.
 */
public class MqttConnectionSettingsListener implements PropertyChangeListener, IUndoRedoListener {

	/**
	 * The lookup key must match the property name the settings object fires, character for
	 * character. A name missing here yields null, and no operation is recorded for it.
	 */
	private static final Map<String, String> LABELS = Map.ofEntries(
			Map.entry("clientID", UndoRedoMessages.M_MQTT_CLIENT_ID), //$NON-NLS-1$
			Map.entry("brokerAddress", UndoRedoMessages.M_MQTT_BROKER_ADDRESS), //$NON-NLS-1$
			Map.entry("brokerPort", UndoRedoMessages.M_MQTT_BROKER_PORT), //$NON-NLS-1$
			Map.entry("topicPrefix", UndoRedoMessages.M_MQTT_TOPIC_PREFIX), //$NON-NLS-1$
			Map.entry("userName", UndoRedoMessages.M_MQTT_USER_NAME), //$NON-NLS-1$
			Map.entry("password", UndoRedoMessages.M_MQTT_PASSWORD), //$NON-NLS-1$
			Map.entry("willTopic", UndoRedoMessages.M_MQTT_WILL_TOPIC), //$NON-NLS-1$
			Map.entry("connectTimeout", UndoRedoMessages.M_MQTT_CONNECT_TIMEOUT), //$NON-NLS-1$
			Map.entry("connectionIdleTimeout", UndoRedoMessages.M_MQTT_CONNECTION_IDLE_TIMEOUT), //$NON-NLS-1$
			Map.entry("mqttKeepAliveInternal", UndoRedoMessages.M_MQTT_KEEP_ALIVE_INTERVAL), //$NON-NLS-1$
			Map.entry("flags", UndoRedoMessages.M_MQTT_MQTT_CONNECTION_FLAGS)); //$NON-NLS-1$

	private UndoRedoListeners undoRedoListeners;
	/**
	 * Set on the first getInstance call and reused by every later call.
	 */
	private static MqttConnectionSettingsListener instance = null;

	public static MqttConnectionSettingsListener getInstance() {
		if (instance == null) {
			instance = new MqttConnectionSettingsListener();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get the listener. The shared UndoRedoListeners is
	 * fetched once, here.
	 */
	private MqttConnectionSettingsListener() {
		this.undoRedoListeners = UndoRedoListeners.getInstance();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Example: an event for "brokerPort" gives M_MQTT_BROKER_PORT; an event for a name not in
		// LABELS gives null.
		String label = LABELS.get(evt.getPropertyName());
		if (label != null && !this.undoRedoListeners.getUndoRedo()) {
			// The operation receives this listener, the source settings, the property name and
			// both old and new values. The source is cast to IMQTTSettings, so an event from any
			// other kind of object throws ClassCastException.
			UndoRedoUtils.addUndoRedoOperation(new ModifyMqttConnectionSettingsOperation(label,
					UndoRedoUtils.getUndoContext(), this, (IMQTTSettings) evt.getSource(),
					evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
		}
	}

	/**
	 * Returns the same UndoRedoListeners that was captured in the constructor.
	 */
	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return this.undoRedoListeners;
	}
}
