/*
 * Reacts to a device model's changes to its MQTT manager, web server configuration and OPC UA
 * configuration. For each of these, it attaches the matching singleton listeners to a newly set
 * value and the objects nested in it, and detaches them from the value being replaced. While the
 * shared getUndoRedo() flag is false, it also records an add or remove operation through
 * UndoRedoUtils. Every operation receives this listener and the event source cast to IDeviceModel,
 * so an event from any other source fails that cast.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.AddMQTTOperation;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.AddOPCUAOperation;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.AddWebServerOperation;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.RemoveMQTTOperation;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.RemoveOPCUAOperation;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.RemoveWebServerOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DeviceModelListener implements PropertyChangeListener, IUndoRedoListener{
	
	/**
	 * Shared undo/redo state, fetched once in the constructor; its getUndoRedo() flag gates every
	 * recording below, and getUndoRedoListeners() hands it back to callers.
	 */
	private UndoRedoListeners undoRedoListeners;
	private static DeviceModelListener instance;	
	
	/**
	 * Returns the single instance and creates it on the first call; removal relies on getting the
	 * same object back, because removePropertyChangeListener must find the instance that was
	 * registered earlier.
	 */
	public static DeviceModelListener getInstance(){
		if(instance == null){
			instance = new DeviceModelListener();
		}
		return instance;
	}
	
	private DeviceModelListener() {
		super();	
		undoRedoListeners = UndoRedoListeners.getInstance();
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		// Property names must match exactly, and events for any other name are ignored; each
		// branch handles the new value before the old one, so a replacement where both are
		// non-null records the add operation first and then the remove operation.
		if(evt.getPropertyName().equals("mqttManager")) {
			if(evt.getNewValue()!=null) {
				((IMQTTManager) evt.getNewValue()).getComponentInfo().addPropertyChangeListener( MqttComponentInfoListener.getInstance());
				
				// Every connection of the new manager, its settings and each of its configurations
				// get their own listener, so edits deep inside the manager are observed as well as
				// the manager's component info.
				for(IMQTTConnection connection : ((IMQTTManager) evt.getNewValue()).getConnections()) {
					connection.addPropertyChangeListener(MqttConnectionListener.getInstance());
					connection.getSettings().addPropertyChangeListener(MqttConnectionSettingsListener.getInstance());
					for(IMQTTConfiguration config : connection.getConfigs()) {
						config.addPropertyChangeListener(MqttConfigurationListener.getInstance());
					}
				}
				
				// Recording is skipped while the flag is true, so a change made while that flag is
				// set does not produce a second history entry.
				if(undoRedoListeners.getUndoRedo() == false) {
					// The add operation is given only the device model, not the new manager.
					UndoRedoUtils.addUndoRedoOperation(new AddMQTTOperation(UndoRedoMessages.ADD_MQTT, UndoRedoUtils.getUndoContext(), 
						this, (IDeviceModel) evt.getSource()));
				}
			}
			if(evt.getOldValue() != null) {
				((IMQTTManager) evt.getOldValue()).getComponentInfo().removePropertyChangeListener(MqttComponentInfoListener.getInstance());
				for(IMQTTConnection connection : ((IMQTTManager) evt.getOldValue()).getConnections()) {
					connection.removePropertyChangeListener(MqttConnectionListener.getInstance());
					connection.getSettings().removePropertyChangeListener(MqttConnectionSettingsListener.getInstance());
					for(IMQTTConfiguration config : connection.getConfigs()) {
						config.removePropertyChangeListener(MqttConfigurationListener.getInstance());
					}
				}
				if(undoRedoListeners.getUndoRedo() == false) {
					// The old manager is passed in explicitly, because after this event the device
					// model holds only the new value.
					UndoRedoUtils.addUndoRedoOperation(new RemoveMQTTOperation(UndoRedoMessages.REMOVE_MQTT, UndoRedoUtils.getUndoContext(), 
							this, (IDeviceModel) evt.getSource(), (IMQTTManager) evt.getOldValue() ));
				}
			}
		}
		else if (evt.getPropertyName().equals("webServerConfig")) {
			
			if(evt.getNewValue()!=null) {
				((AbstractBean) evt.getNewValue()).addPropertyChangeListener(WebServerListener.getInstance());
				
				if(undoRedoListeners.getUndoRedo() == false) {
					UndoRedoUtils.addUndoRedoOperation(new AddWebServerOperation(UndoRedoMessages.ADD_WEBSERVER, UndoRedoUtils.getUndoContext(),
								this, (IDeviceModel) evt.getSource()));
				}
			}
			if(evt.getOldValue()!=null) {
				((AbstractBean) evt.getOldValue()).removePropertyChangeListener(WebServerListener.getInstance());
				
				if(undoRedoListeners.getUndoRedo() == false) {
					// The old value is cast to ILabelDependentInstanceContainer here and to
					// AbstractBean above, so it must implement both.
					UndoRedoUtils.addUndoRedoOperation(new RemoveWebServerOperation(UndoRedoMessages.REMOVE_WEBSERVER, UndoRedoUtils.getUndoContext(),
								this, (IDeviceModel) evt.getSource(), (ILabelDependentInstanceContainer) evt.getOldValue()));
				}
			}
		}
		else if (evt.getPropertyName().equals("m_OPCUAConfig")) {
		
			if(evt.getNewValue()!= null) {
				((AbstractBean) evt.getNewValue()).addPropertyChangeListener(OPCUAConfigurationListener.getInstance());
				
				for(IOPCUAElement element : ((IOPCUAConfiguration) evt.getNewValue()).getElements()) {
					element.addPropertyChangeListener(OPCUAElementListener.getInstance());
				}
				if(undoRedoListeners.getUndoRedo() == false) {
					UndoRedoUtils.addUndoRedoOperation(new AddOPCUAOperation(UndoRedoMessages.ADD_OPCUA, UndoRedoUtils.getUndoContext(), 
							this, (IDeviceModel)evt.getSource()));
				}
			}
			if(evt.getOldValue() != null) {
				((AbstractBean) evt.getOldValue()).removePropertyChangeListener(OPCUAConfigurationListener.getInstance());
				for(IOPCUAElement element : ((IOPCUAConfiguration) evt.getOldValue()).getElements()) {
					element.removePropertyChangeListener(OPCUAElementListener.getInstance());
				}
				if(undoRedoListeners.getUndoRedo() == false) {
					// As in the MQTT case, the replaced configuration travels with the remove
					// operation, while the add operation gets only the device model.
					UndoRedoUtils.addUndoRedoOperation(new RemoveOPCUAOperation(UndoRedoMessages.REMOVE_OPCUA, UndoRedoUtils.getUndoContext(), 
								this, (IDeviceModel)evt.getSource(), (IOPCUAConfiguration) evt.getOldValue()));
				}
			}
		}
	}

	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}	
}
