/*
 * Turns edits of three connection settings into undoable operations. For "exclusiveOwner",
 * "listenOnly" and "inputOnly" it builds a ModifyEIPConfigurationSettingsOperation. The operation
 * holds the source settings object, the property name and its old and new values, and is handed to
 * UndoRedoUtils under the current undo context. Other property names are ignored.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnectionSettings;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyEIPConfigurationSettingsOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EIPConfigurationSettingsListener implements PropertyChangeListener, IUndoRedoListener {

    private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();

    private static EIPConfigurationSettingsListener instance = null;
    
    /**
     * Single shared instance, created lazily; settings objects register this same object, and it
     * is also passed to each operation it records.
     */
    public static EIPConfigurationSettingsListener getInstance(){

        if(instance == null){
            instance = new EIPConfigurationSettingsListener();
        }

        return instance;
    }
    
    private EIPConfigurationSettingsListener(){

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if(evt.getPropertyName().equals("exclusiveOwner")){

            // No operation is recorded while the shared undo/redo flag is set, so changes made
            // during that time add no entries to the history.
            if(!undoRedoListeners.getUndoRedo()){

	            UndoRedoUtils.addUndoRedoOperation(new ModifyEIPConfigurationSettingsOperation(UndoRedoMessages.M_EIP_EXCLUSIVE_OWNER, UndoRedoUtils.getUndoContext(),this , (IEtherNetIPConnectionSettings)evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));

            }
        }else if(evt.getPropertyName().equals("listenOnly")){
        	
        	if(!undoRedoListeners.getUndoRedo()){
        		
        		// Same recording as for exclusiveOwner; only the message label differs.
        		UndoRedoUtils.addUndoRedoOperation(new ModifyEIPConfigurationSettingsOperation(UndoRedoMessages.M_EIP_LISTEN_ONLY, UndoRedoUtils.getUndoContext(),this , (IEtherNetIPConnectionSettings)evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        	}

        }else if(evt.getPropertyName().equals("inputOnly")){
        	
        	if(!undoRedoListeners.getUndoRedo()){
       		
       		// Same again with the input-only label; the event source must be an
       		// IEtherNetIPConnectionSettings or the cast fails.
       		UndoRedoUtils.addUndoRedoOperation(new ModifyEIPConfigurationSettingsOperation(UndoRedoMessages.M_EIP_INPUT_ONLY, UndoRedoUtils.getUndoContext(),this , (IEtherNetIPConnectionSettings)evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        	}
        }
    }
    
    @Override
    public UndoRedoListeners getUndoRedoListeners(){
        return undoRedoListeners;
    }

}
