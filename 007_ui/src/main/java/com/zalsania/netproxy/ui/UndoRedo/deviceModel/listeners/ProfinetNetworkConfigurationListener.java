/*
 * Records changes to four linked PROFINET port settings (100 Mbit, autonegotiation, full duplex
 * and fiber optic) as ModifyProfinetNetworkConfigurationOperation entries. Each branch runs only
 * while the shared undo/redo flag is off, and it returns early when certain of the other three
 * settings are on. A recorded operation carries a snapshot of all four flags: the changed flag's
 * old value comes from the event and the other three are read from the configuration, giving one
 * full prior state rather than a single value.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyProfinetNetworkConfigurationOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ProfinetNetworkConfigurationListener implements
		PropertyChangeListener, IUndoRedoListener {
	
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	
	private static ProfinetNetworkConfigurationListener instance = null;
	
	public static ProfinetNetworkConfigurationListener getInstance(){
		
		if (instance == null){
			
			instance = new ProfinetNetworkConfigurationListener();
		}
		
		return instance;
	}
	
	private ProfinetNetworkConfigurationListener(){
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		ModifyProfinetNetworkConfigurationOperation operation;
		
		// The cast comes before any name check, so every event delivered here must come from an
		// IProfinetNetworkConfiguration.
		IProfinetNetworkConfiguration networkConf =  (IProfinetNetworkConfiguration) evt.getSource();
		
		if(evt.getPropertyName().equals("100MbitEnabled") && (!undoRedoListeners.getUndoRedo()) ){
			
			// The guards differ per branch: this one tests the Set variants of the other three,
			// while the autoneg, full duplex and fiber optic branches test is100MbitEnabled()
			// rather than a Set method for the 100 Mbit flag.
			if (networkConf.isAutonegEnabledSet() 
			|| networkConf.isFiberOpticUsedSet()
			|| networkConf.isFullDuplexEnabledSet()){
				return;
			}
			
			operation = new ModifyProfinetNetworkConfigurationOperation(
					
					UndoRedoMessages.M_PROFINET_100MBIT,
					UndoRedoUtils.getUndoContext(),
					this,
					(IProfinetNetworkConfiguration)evt.getSource(),
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			// Only the changed flag is taken from the event; the (Boolean) cast requires the
			// event's old value to be a Boolean or null.
			operation.setAutonegEnabled(networkConf.isAutonegEnabled());
			operation.setFiberOpticUsed(networkConf.isFiberOpticUsed());
			operation.setMbit100Enabled((Boolean)evt.getOldValue());
			operation.setFullDuplexEnabled(networkConf.isFullDuplexEnabled());
			
			UndoRedoUtils.addUndoRedoOperation(operation);		

		} else if (evt.getPropertyName().equals("autonegEnabled") && (!undoRedoListeners.getUndoRedo()) ){
			
			// Example: with is100MbitEnabled() true, an autoneg change returns here and never
			// reaches the undo history.
			if (networkConf.is100MbitEnabled() 
			|| networkConf.isFiberOpticUsedSet()
			|| networkConf.isFullDuplexEnabledSet() ){
				
				return;
			}
			
			operation = new ModifyProfinetNetworkConfigurationOperation(
					
					UndoRedoMessages.M_PROFINET_AUTONEG,
					UndoRedoUtils.getUndoContext(),
					this,
					(IProfinetNetworkConfiguration)evt.getSource(),
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			// The snapshot follows the 100 Mbit branch: the old autoneg value comes from the
			// event, and the other three are read live from networkConf.
			operation.setAutonegEnabled((Boolean)evt.getOldValue());
			operation.setFiberOpticUsed(networkConf.isFiberOpticUsed());
			operation.setMbit100Enabled(networkConf.is100MbitEnabled());
			operation.setFullDuplexEnabled(networkConf.isFullDuplexEnabled());
			
			UndoRedoUtils.addUndoRedoOperation(operation);	
			
		} else if (evt.getPropertyName().equals("fullDuplexEnabled") && (!undoRedoListeners.getUndoRedo()) ){
			
			// A full duplex change is skipped when autoneg or fiber optic is set or 100 Mbit is
			// enabled.
			if (networkConf.isAutonegEnabledSet() 
			|| networkConf.isFiberOpticUsedSet() 
			|| networkConf.is100MbitEnabled() ){
				return;
			}
			
			operation = new ModifyProfinetNetworkConfigurationOperation(
					
					UndoRedoMessages.M_PROFINET_FULLDUPLEX,
					UndoRedoUtils.getUndoContext(),
					this,
					(IProfinetNetworkConfiguration)evt.getSource(),
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			operation.setAutonegEnabled(networkConf.isAutonegEnabled());
			operation.setFiberOpticUsed(networkConf.isFiberOpticUsed());
			operation.setMbit100Enabled(networkConf.is100MbitEnabled());
			operation.setFullDuplexEnabled((Boolean)evt.getOldValue());
			
			UndoRedoUtils.addUndoRedoOperation(operation);	
			
		} else if (evt.getPropertyName().equals("fiberOpticUsed") && (!undoRedoListeners.getUndoRedo()) ){
			
			// A fiber optic change is skipped when autoneg or full duplex is set or 100 Mbit is
			// enabled.
			if (networkConf.isAutonegEnabledSet() 
			|| networkConf.is100MbitEnabled() 
			|| networkConf.isFullDuplexEnabledSet() ){
				return;
			}
			
			operation = new ModifyProfinetNetworkConfigurationOperation(
					
					UndoRedoMessages.M_PROFINET_FIBEROPTIC,
					UndoRedoUtils.getUndoContext(),
					this,
					(IProfinetNetworkConfiguration)evt.getSource(),
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			operation.setAutonegEnabled(networkConf.isAutonegEnabled());
			operation.setFiberOpticUsed((Boolean)evt.getOldValue());
			operation.setMbit100Enabled(networkConf.is100MbitEnabled());
			operation.setFullDuplexEnabled(networkConf.isFullDuplexEnabled());
			
			UndoRedoUtils.addUndoRedoOperation(operation);		
		} 

	}

	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}

}
