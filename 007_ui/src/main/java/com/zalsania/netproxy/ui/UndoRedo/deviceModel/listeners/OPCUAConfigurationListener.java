/*
 * Turns OPC UA configuration property changes into undoable operations. For each recognised
 * property name, when the shared undo/redo flag is off, the change's old and new values and a
 * matching message go into a ModifyOPCUAConfigurationOperation, which is pushed through
 * UndoRedoUtils.addUndoRedoOperation. The flag check keeps changes made while undoing or redoing
 * from being recorded again. An "elements" change is handled differently: OPCUAElementListener is
 * moved from removed elements to added ones, so element edits are recorded by that listener. One
 * instance is shared through getInstance.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyOPCUAConfigurationOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class OPCUAConfigurationListener implements PropertyChangeListener,
		IUndoRedoListener {
	
	/**
	 * Shared undo/redo state; its getUndoRedo() flag gates every recording branch below, and
	 * getUndoRedoListeners exposes the same object through IUndoRedoListener.
	 */
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	
	private static OPCUAConfigurationListener instance = null;
	
	/**
	 * Creates the single instance lazily on the first call; later calls return the same object, so
	 * adding and removing it on a source refers to one listener.
	 */
	public static OPCUAConfigurationListener getInstance(){
		
		if (instance == null){
			
			instance = new OPCUAConfigurationListener();
		}
		
		return instance;
	}

	private OPCUAConfigurationListener(){
		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		ModifyOPCUAConfigurationOperation operation;

		// The source is cast before the property name is checked, so every event reaching this
		// listener, "elements" changes included, must come from an IOPCUAConfiguration or a
		// ClassCastException is thrown.
		IOPCUAConfiguration opcuaConfiguration = (IOPCUAConfiguration) evt.getSource();

		// Branches are tested in order and only the first match runs; while the undo/redo flag is
		// set, every recording branch is passed over and only "elements" can still match.
		if (evt.getPropertyName().equals("allowAnonymous") && (!undoRedoListeners.getUndoRedo())) {

			// The same isUseDefaultsSet guard appears on allowAnonymous, allowUPAccess,
			// buildTimeStamp, componentName, enable, softwareVersion and vendorName; the node,
			// session, port, authorization, write-service and useVendorInformation branches record
			// regardless of it.
			if (opcuaConfiguration.isUseDefaultsSet()) {
				// ignored while the defaults are in use
				return;
			}
			
			// Each branch differs only in the message constant; the target, property name and both
			// event values are passed on unchanged, with this listener as the third argument.
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_ALLOW_ANONYMOUS,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);

		} else if(evt.getPropertyName().equals("allowUPAccess") && (!undoRedoListeners.getUndoRedo())){
			
			if (opcuaConfiguration.isUseDefaultsSet()) {
				return;
			}
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_ALLOW_ACCESS,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("buildTimeStamp") && (!undoRedoListeners.getUndoRedo())){
			
			if (opcuaConfiguration.isUseDefaultsSet()) {
				return;
			}
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_BUILD_TIMESTAMP,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("componentName") && (!undoRedoListeners.getUndoRedo())){
			
			if (opcuaConfiguration.isUseDefaultsSet()) {
				return;
			}
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_COMPONENT_NAME,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("enable") && (!undoRedoListeners.getUndoRedo())){
			
			if (opcuaConfiguration.isUseDefaultsSet()) {
				return;
			}
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_ENABLE,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("maxAllowedNodes") && (!undoRedoListeners.getUndoRedo())){
			
			// From here to serverPort there is no defaults guard, so a change to maxAllowedNodes
			// is recorded even while isUseDefaultsSet() is true.
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_MAXIMUM_ALLOWED_NODES,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("maxSessionLifetime") && (!undoRedoListeners.getUndoRedo())){
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_MAXIMUM_SESSIONS_LIFETIME,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("maxSessions") && (!undoRedoListeners.getUndoRedo())){
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_MAXIMUM_SESSIONS,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("serverPort") && (!undoRedoListeners.getUndoRedo())){
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_SERVER_PORT,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("serverPort") && (!undoRedoListeners.getUndoRedo())){
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_SERVER_PORT,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("softwareVersion") && (!undoRedoListeners.getUndoRedo())){
			
			if (opcuaConfiguration.isUseDefaultsSet()) {
				return;
			}
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_SOFTWARE_VERSION,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("supportAuthorization") && (!undoRedoListeners.getUndoRedo())){
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_SUPPORT_AUTHORIZATION,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("useVendorInformation") && (!undoRedoListeners.getUndoRedo())){
			
			// This branch has no defaults guard, since it handles the switch itself.
			operation = new ModifyOPCUAConfigurationOperation(
									
					UndoRedoMessages.M_OPCUA_USE_DEFAULT,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue() 
			);
			
			// Besides the event's old and new values, seven related fields are read from the
			// configuration as they stand when the event fires and stored as the operation's old
			// values, all before the operation is registered.
			operation.setOldBuildTimestamp(opcuaConfiguration.getBuildTimeStamp());
			operation.setOldComponentName(opcuaConfiguration.getComponentName());
			operation.setOldSoftwareVersion(opcuaConfiguration.getSoftwareVersion());
			operation.setOldVendorName(opcuaConfiguration.getVendorName());
			operation.setOldEnable(opcuaConfiguration.isEnable());
			operation.setOldAllowAnonymous(opcuaConfiguration.isAllowAnonymous());
			operation.setOldAllowUPAcess(opcuaConfiguration.isAllowUPAccess());
					
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("vendorName") && (!undoRedoListeners.getUndoRedo())){
			
			if (opcuaConfiguration.isUseDefaultsSet()) {
				return;
			}
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_VENDOR_NAME,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("writeService") && (!undoRedoListeners.getUndoRedo())){
			
			operation = new ModifyOPCUAConfigurationOperation(

					UndoRedoMessages.M_OPCUA_WRITE_SERVICE,
					UndoRedoUtils.getUndoContext(),
					this,
					opcuaConfiguration,
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);
			
		} else if(evt.getPropertyName().equals("elements")){

			// This branch has no undo/redo flag check, so listener wiring follows the element
			// array on every change, including changes made while undoing or redoing.
			Object[] oldArray = (Object[]) evt.getOldValue();
			Object[] newArray = (Object[]) evt.getNewValue();

			Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
			Object[] added = ArrayComparer.getAdded(oldArray, newArray);

			// Both loops cast each entry to IOPCUAElement without an instanceof test, unlike the
			// connection loops, so the arrays must hold only elements.
			for (Object o : removed) {

				((IOPCUAElement)o).removePropertyChangeListener(OPCUAElementListener.getInstance());
			}

			for (Object o : added) {
				
				((IOPCUAElement)o).addPropertyChangeListener(OPCUAElementListener.getInstance());
			}
		}
	}


	
	/**
	 * Returns the shared state object, so code working through IUndoRedoListener reaches the same
	 * flag this listener reads.
	 */
	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}

}
