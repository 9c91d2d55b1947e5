/*
 * Keeps undo/redo bookkeeping for instances through one shared listener that reacts to property
 * changes on IInstance objects. When an instance's element array changes, it detaches
 * InstanceElementListener from removed elements and attaches it to added ones. When an instance's
 * name changes, it finds the model variant holding that instance and pushes a
 * ModifyInstanceNameOperation onto the undo history.
 */
package com.zalsania.netproxy.ui.UndoRedo.listeners;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.ModifyInstanceNameOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class InstanceListener implements PropertyChangeListener, IUndoRedoListener {
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	private static InstanceListener instance = null;
	
	public static InstanceListener getInstance() {
		if(instance == null) {
			instance = new InstanceListener();
		}
		return instance;
	}
	
	private InstanceListener() {
		
	}
	
	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The elements branch runs whatever undoRedoListeners.getUndoRedo() reports, so element
		// listener registration follows the array on every change; only the name branch checks
		// that flag.
		if(evt.getPropertyName().equals("elements")) {
 	    	Object[] oldArray = (Object[]) evt.getOldValue();
			Object[] newArray = (Object[]) evt.getNewValue();
			
			Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
			Object[] added = ArrayComparer.getAdded(oldArray, newArray);
			
			refreshListeners(removed, added);
 	    } else if(evt.getPropertyName().equals("name") && !undoRedoListeners.getUndoRedo()) {
 	    	// modelVariant is null when no model variant of the project holds an instance equal to
 	    	// the source; the operation is still recorded with that null.
 	    	IModelVariant modelVariant = searchInModelVariants((IInstance) evt.getSource());
 	    	
 	    	UndoRedoUtils.addUndoRedoOperation(new ModifyInstanceNameOperation(UndoRedoMessages.M_INST_NAME, UndoRedoUtils.getUndoContext(), this, modelVariant, (IInstance) evt.getSource(), evt.getOldValue(), evt.getNewValue()));
 	    }
	}
	
	private void refreshListeners(Object[] removed, Object[] added) {
		for(Object o: removed) {
			((IInstanceElement) o).removePropertyChangeListener(InstanceElementListener.getInstance());
		}
		
		for(Object o: added) {
			((IInstanceElement) o).addPropertyChangeListener(InstanceElementListener.getInstance());
		}
	}
	
	/**
	 * Scans every model variant's instances in order using equals and returns the first variant
	 * that holds a match.
	 */
	private IModelVariant searchInModelVariants(IInstance instance) {
		for(IModelVariant modelVariant: undoRedoListeners.getNetProxyProject().getAppModel().getModelVariants()) {
			for(IInstance inst: modelVariant.getInstances()) {
				if(instance.equals(inst)) {
					return modelVariant;
				}
			}
		}
		return null;
	}
}
