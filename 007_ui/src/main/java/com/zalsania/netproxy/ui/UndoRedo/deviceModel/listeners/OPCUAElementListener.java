/*
 * Records edits to an OPC UA element's "write" property as ModifyOPCUAElementOperation entries,
 * skipping them while the shared undo/redo flag is set so that replayed changes are not recorded
 * again. Every other property name is ignored. OPCUAConfigurationListener attaches this singleton
 * to elements and detaches it from them as the configuration's element array changes.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyOPCUAElementOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class OPCUAElementListener implements PropertyChangeListener,
		IUndoRedoListener {
	
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	
	private static OPCUAElementListener instance = null;
	
	public static OPCUAElementListener getInstance(){
		
		if (instance == null){
			
			instance = new OPCUAElementListener();
		}
		
		return instance;
	}

	private OPCUAElementListener(){
		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		ModifyOPCUAElementOperation operation;
		
		if(evt.getPropertyName().equals("write") && (!undoRedoListeners.getUndoRedo()) ){
			
			// The event source is cast to IOPCUAElement, so this listener must only be registered
			// on elements.
			operation = new ModifyOPCUAElementOperation(

					UndoRedoMessages.M_OPCUA_ELEMENT_ACTION,
					UndoRedoUtils.getUndoContext(),
					this,
					(IOPCUAElement)evt.getSource(),
					evt.getPropertyName(),
					evt.getOldValue(),
					evt.getNewValue()
			);
			
			UndoRedoUtils.addUndoRedoOperation(operation);		

		} 
		
	}
	
	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}

}
