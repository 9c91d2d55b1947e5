/*
 * Records one property change on an MQTT configuration for undo and redo. The constructor stores a
 * key for the configuration: its connection ID, the object ID, the instance index and the
 * element's position in the object's element array. undo and redo write oldValue or newValue into
 * the named property through BeanUtils. If the held configuration is null or disposed, they first
 * search every device model's MQTT connections for the one with that ID, then search that
 * connection's configurations for the same key. A failed search cancels the step, and execute
 * makes no change.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModifyMqttConfigurationOperation extends AbstractOperation {

	private IUndoRedoListener base;
	private IMQTTConfiguration mqttConfiguration;
	private String property;
	private Object oldValue;
	private Object newValue;
	
	// Identify the configuration so it can be located again after it has been disposed
	private long connectionID;
	private long objectId;
	private int instanceIndex;
	private int elementIndex;

	public ModifyMqttConfigurationOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
	        IMQTTConfiguration mqttConfiguration, String property, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.mqttConfiguration = mqttConfiguration;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		
		// Computed once here from the live configuration, so mqttConfiguration and its element
		// chain must not be null.
		connectionID = this.mqttConfiguration.getConnectionID();
		objectId = this.mqttConfiguration.getElement().getInstance().getObject().getId();
		instanceIndex = this.mqttConfiguration.getElement().getInstance().getIndex();
		// indexOf uses equals and gives -1 when the element is absent; a -1 key still matches a
		// configuration that also gives -1.
		elementIndex = Arrays.asList(this.mqttConfiguration.getElement().getInstance().getObject().getElements()).indexOf(this.mqttConfiguration.getElement().getObjectElement());
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if(mqttConfiguration == null || mqttConfiguration.isDisposed()){
				updateMqttConf();
			}
			if(this.mqttConfiguration == null){
				return Status.CANCEL_STATUS;
			}
			// The flag is raised only around the write and is cleared by the finally block, even
			// after the early cancel.
			base.getUndoRedoListeners().setUndoRedo(true);
			// BeanUtils converts newValue to the property type; access or setter failures become a
			// cancel status.
			BeanUtils.setProperty(this.mqttConfiguration, this.property, this.newValue);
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
			if(mqttConfiguration == null || mqttConfiguration.isDisposed()){
				updateMqttConf();
			}
			if(this.mqttConfiguration == null){
				return Status.CANCEL_STATUS;
			}
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(this.mqttConfiguration, this.property, this.oldValue);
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

	private void updateMqttConf() {
		for(IDeviceModel deviceModel : UndoRedoListeners.getInstance().getNetProxyProject().getDeviceModelManager().getDeviceModels()){
			if(deviceModel.getMqttManager() != null){
				for(IMQTTConnection connection : deviceModel.getMqttManager().getConnections()){
					// The first connection with a matching ID ends the search, even if none of its
					// configurations match.
					if(connection.getUniqueId() == this.connectionID){
						findConfiguration(connection);
						return;
					}
				}
			}
		}
		// Reached only when no model has a connection with the stored ID.
		mqttConfiguration = null;
	}

	private void findConfiguration(IMQTTConnection connection) {
		for(IMQTTConfiguration configuration : connection.getConfigs()){
			long objectId = configuration.getElement().getInstance().getObject().getId();
			int instanceIndex = configuration.getElement().getInstance().getIndex();
			int elementIndex = Arrays.asList(configuration.getElement().getInstance().getObject().getElements()).indexOf(configuration.getElement().getObjectElement());
			
			// All three parts must match. Example: with key object 7, instance 1, element 3, a
			// configuration on object 7 instance 2 is skipped and one on object 7 instance 1
			// element 3 is taken.
			if((objectId == this.objectId) && (instanceIndex == this.instanceIndex) && (elementIndex == this.elementIndex)){
				mqttConfiguration = configuration;
				return;
			}
		}
		mqttConfiguration = null;
	}

	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}
}
