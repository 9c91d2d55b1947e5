/*
 * Tracks the mapping list of an explicit messaging object and records undoable add, remove and
 * move operations for it. On each "mappings" change, the old and new arrays are compared.
 * EIPExplicitMessageMappingListener is then detached from removed mappings and attached to added
 * ones. After that, at most one operation is recorded, chosen by what the comparison found and by
 * the most recent undo operation.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.AddEIPExplicitMessageMappingOperation;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.MoveEIPExplicitMessageMappingOperation;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.RemoveEIPExplicitMessageMappingOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.RemoveInstanceOperation;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.RemoveModelVariantOperation;
import com.zalsania.netproxy.ui.UndoRedo.objectEditor.RemoveObjectElementOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import org.eclipse.core.commands.operations.IUndoableOperation;

public class EIPExplicitMessagingListener implements PropertyChangeListener,IUndoRedoListener{

	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();

	private static EIPExplicitMessagingListener instance = null;

	public static EIPExplicitMessagingListener getInstance(){

		if(instance == null){
			instance = new EIPExplicitMessagingListener();
		}

		return instance;
	}

	private EIPExplicitMessagingListener(){

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{

		if(evt.getPropertyName().equals("mappings")){
			
		    Object[] oldArray = (Object[])evt.getOldValue();
		    Object[] newArray = (Object[])evt.getNewValue();
		    Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
		    Object[] added = ArrayComparer.getAdded(oldArray, newArray);

		    // Runs even while the undo/redo flag is set, so mappings that an undo or redo puts
		    // back or takes out still gain or lose the mapping listener.
		    for(Object o : removed){

		        if(o instanceof IEtherNetIPExplicitMessageMapping){

		            ((IEtherNetIPExplicitMessageMapping)o).removePropertyChangeListener(EIPExplicitMessageMappingListener.getInstance());
		        }
		    }
		    for(Object o : added){

		        if(o instanceof IEtherNetIPExplicitMessageMapping){

		            ((IEtherNetIPExplicitMessageMapping)o).addPropertyChangeListener(EIPExplicitMessageMappingListener.getInstance());
		        }
		    }
			
		    // same elements in a different order means the mappings were moved
		    if(oldArray.length == newArray.length && removed.length == 0 && added.length == 0){

				// Both full arrays are stored so the operation holds the old and the new order.
				if(!undoRedoListeners.getUndoRedo()){

					UndoRedoUtils.addUndoRedoOperation(new MoveEIPExplicitMessageMappingOperation(UndoRedoMessages.MOVE_EIP_EXPL_MESSAGE, UndoRedoUtils.getUndoContext(), this, (IEtherNetIPExplicitMessaging)evt.getSource(), oldArray, newArray));

				}
				
			}else if(added.length > 0){

				// Checked before removals, so a change that both adds and removes mappings is
				// recorded only as an add holding the added entries.
				if(!undoRedoListeners.getUndoRedo()){

					UndoRedoUtils.addUndoRedoOperation(new AddEIPExplicitMessageMappingOperation(UndoRedoMessages.ADD_EIP_EXPL_MESSAGE, UndoRedoUtils.getUndoContext(), this, (IEtherNetIPExplicitMessaging)evt.getSource(), added));
				}

				
				
			}else if(removed.length > 0){

				if(!undoRedoListeners.getUndoRedo()){

					IUndoableOperation lastOperation = UndoRedoUtils.getUndoOperation();
					
					// removals caused by an already recorded removal of their owner are not recorded again
					if(lastOperation instanceof RemoveModelVariantOperation){

						// Skipped when the messaging object's device model belongs to the variant
						// that the last operation removed.
						if((((IEtherNetIPExplicitMessaging)evt.getSource()).getDeviceModel().getModelVariant()).equals(((RemoveModelVariantOperation)lastOperation).getRemoved())){

							return;						
						}
						
					}else if(lastOperation instanceof RemoveInstanceOperation){

						for(int i = 0; i < removed.length; i++){

							IEtherNetIPExplicitMessageMapping mapping = (IEtherNetIPExplicitMessageMapping) removed[i];
							
							// A mapping points either at an instance directly or at an element
							// that has one; the element path is used when getInstance returns
							// null.
							IInstance instance = (mapping.getInstance() != null) ? mapping.getInstance() : mapping.getElement().getInstance();

							// One matching mapping is enough to skip recording for the whole
							// batch.
							if(Arrays.asList(((RemoveInstanceOperation) lastOperation).getRemoved()).contains(instance)){

								return;
							}
						}
					}else if(lastOperation instanceof RemoveObjectElementOperation){

						for(int i = 0 ; i < removed.length; i++){

							IEtherNetIPExplicitMessageMapping mapping = (IEtherNetIPExplicitMessageMapping) removed[i];

							// Compared with the object element behind the mapping's element; a
							// mapping with no element is not compared.
							if(mapping.getElement() != null && (((RemoveObjectElementOperation)lastOperation).getRemoved()).equals(mapping.getElement().getObjectElement())){
								
								return;
							}
						}
					}
					// Reached when no skip applied or the last operation is of another type; the
					// removed entries are passed together with the full old array.
					UndoRedoUtils.addUndoRedoOperation(new RemoveEIPExplicitMessageMappingOperation(UndoRedoMessages.RM_EIP_EXPL_MESSAGE, UndoRedoUtils.getUndoContext(), this, (IEtherNetIPExplicitMessaging)evt.getSource(), removed, (IEtherNetIPExplicitMessageMapping[])oldArray));
				}

				
			}

		}

	}
	
	@Override
	public UndoRedoListeners getUndoRedoListeners(){
		return undoRedoListeners;
	}
}
