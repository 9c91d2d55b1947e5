/*
 * Records an undoable edit each time the "description" property of an EtherNet/IP diagnostic
 * description changes. It does this only while the shared getUndoRedo() flag is false, and passes
 * the source, the property name and the old and new values to
 * ModifyDiagnosticDescriptionOperation. The same singleton is returned from every getInstance()
 * call.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescription;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyDiagnosticDescriptionOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DiagnosticDescriptionListener implements PropertyChangeListener, IUndoRedoListener{

	private UndoRedoListeners undoRedoListeners;
	private static DiagnosticDescriptionListener instance;
	
	public static DiagnosticDescriptionListener getInstance() {
		if(instance == null) {
			instance = new DiagnosticDescriptionListener();
		}
		return instance;
	}
	
	private DiagnosticDescriptionListener() {
		super();
		undoRedoListeners = UndoRedoListeners.getInstance();
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		// Any other property name is ignored, and the event source must be an
		// IEtherNetIPDiagnosticDescription for the cast below.
		if(evt.getPropertyName().equals("description")) {			
			if(undoRedoListeners.getUndoRedo() == false) {
				UndoRedoUtils.addUndoRedoOperation(new ModifyDiagnosticDescriptionOperation(UndoRedoMessages.M_DIAGNOSTIC_CODE_DESCRIPTION, UndoRedoUtils.getUndoContext(), this,
						(IEtherNetIPDiagnosticDescription)evt.getSource(), "description", evt.getOldValue(), evt.getNewValue()));	
			}
		}
	}
	
	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
}
