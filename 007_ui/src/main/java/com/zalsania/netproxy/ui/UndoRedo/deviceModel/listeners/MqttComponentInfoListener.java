/*
 * Records undoable changes to MQTT component information. The shared instance inspects each
 * event's property name and, unless the shared getUndoRedo flag is true, queues a
 * ModifyMqttComponentInfoOperation with the event's old and new values. The four descriptive
 * properties are recorded only when isUseDefaultSet is false. A useDefault change is recorded
 * whenever the flag allows, and it also stores the four descriptive values read from the source.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTComponentInformation;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyMqttComponentInfoOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MqttComponentInfoListener implements PropertyChangeListener,
		IUndoRedoListener {

	/**
	 * Shared UndoRedoListeners whose getUndoRedo flag gates recording. It is also what
	 * getUndoRedoListeners returns.
	 */
	private UndoRedoListeners undoRedoListeners;
	private static MqttComponentInfoListener instance = null;
	
	/**
	 * Creates the instance on the first call and reuses it afterwards.
	 */
	public static MqttComponentInfoListener getInstance() {
		if (instance == null) {
			instance = new MqttComponentInfoListener();
		}
		return instance;
	}
	
	private MqttComponentInfoListener() {
		this.undoRedoListeners = UndoRedoListeners.getInstance();
	}
		
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
	
		//Get the component information
		final IMQTTComponentInformation mqttComponentInformation = (IMQTTComponentInformation) evt.getSource();
		
		//Check which property changed
		if (evt.getPropertyName().equals("buildTimestamp")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				// Build timestamp, component name, software version and vendor name changes are
				// dropped while isUseDefaultSet is true.
				if (mqttComponentInformation.isUseDefaultSet()) {
					//Do nothing
				} else {
					UndoRedoUtils.addUndoRedoOperation(
							new ModifyMqttComponentInfoOperation(UndoRedoMessages.M_MQTT_BUILD_TIMESTAMP, 
									UndoRedoUtils.getUndoContext(), 
									this, 
									(IMQTTComponentInformation)evt.getSource(), 
									"buildTimestamp",
									evt.getOldValue(), 
									evt.getNewValue()));
				}
			}
		} else if (evt.getPropertyName().equals("componentName")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				if (mqttComponentInformation.isUseDefaultSet()) {
					//Do nothing
				} else {
					UndoRedoUtils.addUndoRedoOperation(
							new ModifyMqttComponentInfoOperation(UndoRedoMessages.M_MQTT_COMPONENT_NAME, 
									UndoRedoUtils.getUndoContext(), 
									this, 
									(IMQTTComponentInformation)evt.getSource(), 
									"componentName",
									evt.getOldValue(), 
									evt.getNewValue()));
				}
			}
		} else if (evt.getPropertyName().equals("softwareVersion")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				if (mqttComponentInformation.isUseDefaultSet()) {
					//Do nothing
				} else {
					UndoRedoUtils.addUndoRedoOperation(
							new ModifyMqttComponentInfoOperation(UndoRedoMessages.M_MQTT_SOFTWARE_VERSION, 
									UndoRedoUtils.getUndoContext(), 
									this, 
									(IMQTTComponentInformation)evt.getSource(), 
									"softwareVersion",
									evt.getOldValue(), 
									evt.getNewValue()));
				}
			}
		} else if (evt.getPropertyName().equals("vendorName")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				if (mqttComponentInformation.isUseDefaultSet()) {
					//Do nothing
				} else {
					UndoRedoUtils.addUndoRedoOperation(
							new ModifyMqttComponentInfoOperation(UndoRedoMessages.M_MQTT_VENDOR_NAME, 
									UndoRedoUtils.getUndoContext(), 
									this, 
									(IMQTTComponentInformation)evt.getSource(), 
									"vendorName",
									evt.getOldValue(), 
									evt.getNewValue()));
				}				
			}
		}
		
		// A separate if rather than part of the chain above. The names differ, so at most one
		// branch of the whole method runs for an event.
		if (evt.getPropertyName().equals("useDefault")) {
			if (!this.undoRedoListeners.getUndoRedo()) {
				// Not gated by isUseDefaultSet, so every useDefault change is recorded unless
				// getUndoRedo is true.
				ModifyMqttComponentInfoOperation operation = new ModifyMqttComponentInfoOperation(UndoRedoMessages.M_MQTT_USE_DEFAULT, 
						UndoRedoUtils.getUndoContext(), 
						this, 
						(IMQTTComponentInformation)evt.getSource(), 
						"useDefault",
						evt.getOldValue(), 
						evt.getNewValue());
				// The four descriptive values are read from the source when the event arrives and
				// handed to the operation's setOld setters.
				operation.setOldBuildTimestamp(mqttComponentInformation.getBuildTimestamp());
				operation.setOldComponentName(mqttComponentInformation.getComponentName());
				operation.setOldVendorName(mqttComponentInformation.getVendorName());
				operation.setOldSoftwareVersion(mqttComponentInformation.getSoftwareVersion());
				UndoRedoUtils.addUndoRedoOperation(
						operation);
			}
		}
	}

	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		// Returns the shared object obtained in the constructor.
		return this.undoRedoListeners;
	}

}
