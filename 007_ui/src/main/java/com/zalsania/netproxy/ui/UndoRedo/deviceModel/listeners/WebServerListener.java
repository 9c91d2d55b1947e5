/*
 * Records changes to the "labels" property of an ILabelDependentInstanceContainer as
 * ModifyWebServerOperation entries, unless the shared undo/redo flag is set, which keeps replayed
 * changes out of the history. Other property names are ignored. One lazily created instance serves
 * every source it is registered on.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyWebServerOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens for changes in the properties of the web server
 *
 */
public class WebServerListener implements PropertyChangeListener,
	IUndoRedoListener {
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	
	private static WebServerListener instance = null;
	
	public static WebServerListener getInstance(){
		if (instance == null) {
			instance = new WebServerListener();
		}
		return instance;
	}
	
	private WebServerListener(){
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if(evt.getPropertyName().equals("labels") && (!undoRedoListeners.getUndoRedo()) ){
			// The property name is passed as a literal rather than read from the event, and the
			// source must be an ILabelDependentInstanceContainer or the cast throws.
			UndoRedoUtils.addUndoRedoOperation(new ModifyWebServerOperation(
					UndoRedoMessages.M_WEBSERVER_LABELS, UndoRedoUtils.getUndoContext(), this, 
					(ILabelDependentInstanceContainer)evt.getSource(), "labels", evt.getOldValue(), evt.getNewValue()));
		}
	}

	
	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
}
