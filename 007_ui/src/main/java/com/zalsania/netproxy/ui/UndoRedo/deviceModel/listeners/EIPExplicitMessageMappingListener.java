/*
 * Records undoable operations for edits to a single explicit message mapping. Plain field changes
 * (class ID, attribute, CIP instance, service) each become a
 * ModifyEIPExplicitMessageMappingOperation with old and new values. Changes to "instance" or
 * "element" become a ChangeModelEIPExplicitMessageMappingOperation instead. For these, the
 * modelValue field joins a clear followed by an assignment into one operation. Nothing is recorded
 * while the shared undo/redo flag is set.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ChangeModelEIPExplicitMessageMappingOperation;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyEIPExplicitMessageMappingOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EIPExplicitMessageMappingListener implements PropertyChangeListener, IUndoRedoListener{

	private UndoRedoListeners undoRedoListeners;

	private static EIPExplicitMessageMappingListener instance = null;
	
	/**
	 * Old model value carried from a clearing event to the next instance or element event; reset
	 * to null after each recorded change.
	 */
	private Object modelValue = null;

	public static EIPExplicitMessageMappingListener getInstance(){

		if(instance == null){
			instance = new EIPExplicitMessageMappingListener();
		}

		return instance;
	}

	private EIPExplicitMessageMappingListener(){

		undoRedoListeners = UndoRedoListeners.getInstance();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if(evt.getPropertyName().equals("cipClassID")){

			if(!undoRedoListeners.getUndoRedo()){

				// The source must be an IEtherNetIPExplicitMessageMapping; the operation receives
				// this listener along with the property name and both values.
				UndoRedoUtils.addUndoRedoOperation(new ModifyEIPExplicitMessageMappingOperation(UndoRedoMessages.M_EIP_EXPL_CIPID, UndoRedoUtils.getUndoContext(),this , (IEtherNetIPExplicitMessageMapping)evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));

			}
		}else if(evt.getPropertyName().equals("attribute")){

			if(!undoRedoListeners.getUndoRedo()){

				UndoRedoUtils.addUndoRedoOperation(new ModifyEIPExplicitMessageMappingOperation(UndoRedoMessages.M_EIP_EXPL_ATTRIBUTE, UndoRedoUtils.getUndoContext(),this , (IEtherNetIPExplicitMessageMapping)evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));

			}
		}else if(evt.getPropertyName().equals("cipInstance")){

			if(!undoRedoListeners.getUndoRedo()){

				UndoRedoUtils.addUndoRedoOperation(new ModifyEIPExplicitMessageMappingOperation(UndoRedoMessages.M_EIP_EXPL_INSTANCE, UndoRedoUtils.getUndoContext(),this , (IEtherNetIPExplicitMessageMapping)evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));

			}
		}else if(evt.getPropertyName().equals("service")){

			if(!undoRedoListeners.getUndoRedo()){

				UndoRedoUtils.addUndoRedoOperation(new ModifyEIPExplicitMessageMappingOperation(UndoRedoMessages.M_EIP_EXPL_SERVICE, UndoRedoUtils.getUndoContext(),this , (IEtherNetIPExplicitMessageMapping)evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));

			}
		}else if(evt.getPropertyName().equals("instance") || evt.getPropertyName().equals("element")){

			// Example: instance X is cleared (old X, new null), so X is stored and nothing is
			// recorded. Then element E is set (old null, new E), so one operation from X to E is
			// recorded and modelValue is reset. A direct replacement with both values non-null
			// records old to new at once.
			if(!undoRedoListeners.getUndoRedo()){

				// a cleared value is remembered until the following assignment arrives
				if(evt.getOldValue() != null && evt.getNewValue() == null){

					modelValue = evt.getOldValue();
					return;

				}else if(evt.getOldValue() != null){
					
					modelValue = evt.getOldValue();
				}

				// When the old value is null and nothing was stored before, the operation is
				// recorded with null as its old value.
				UndoRedoUtils.addUndoRedoOperation(new ChangeModelEIPExplicitMessageMappingOperation(UndoRedoMessages.M_EIP_EXPL_CHANGE, UndoRedoUtils.getUndoContext(),this , (IEtherNetIPExplicitMessageMapping)evt.getSource() , modelValue, evt.getNewValue()));

				modelValue = null;
			}
		}
	}
	
	@Override
	public UndoRedoListeners getUndoRedoListeners(){
		return undoRedoListeners;
	}

}
