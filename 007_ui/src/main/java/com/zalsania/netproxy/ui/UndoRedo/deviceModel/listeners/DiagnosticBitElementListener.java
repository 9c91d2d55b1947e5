/*
 * Records an undoable edit each time the "value" property of an EtherNet/IP diagnostic bit element
 * changes. DiagnosticConfigurationListener attaches this singleton to bit elements as they join a
 * configuration. An operation is added through UndoRedoUtils only while the shared getUndoRedo()
 * flag is false, and the getUndoRedoListeners() method returns that same shared state.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.ModifyDiagnosticBitElementOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DiagnosticBitElementListener implements PropertyChangeListener, IUndoRedoListener{
	
	private UndoRedoListeners undoRedoListeners;
	private static DiagnosticBitElementListener instance;
	
	public static DiagnosticBitElementListener getInstance() {
		if(instance == null) {
			instance = new DiagnosticBitElementListener();
		}
		return instance;
	}
	
	private DiagnosticBitElementListener() {
		super();
		undoRedoListeners = UndoRedoListeners.getInstance();
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		// The source must be an IEtherNetIPDiagnosticBitElement; the property name and the event's
		// old and new values are handed to the operation unchanged.
		if(evt.getPropertyName().equals("value")) {			
			if(undoRedoListeners.getUndoRedo() == false) {
				UndoRedoUtils.addUndoRedoOperation(new ModifyDiagnosticBitElementOperation(UndoRedoMessages.M_DIAGNOSTIC_BIT_ELEMENT, UndoRedoUtils.getUndoContext(), this,
						(IEtherNetIPDiagnosticBitElement)evt.getSource(), "value", evt.getOldValue(), evt.getNewValue()));	
			}
		}
	}

	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
}
