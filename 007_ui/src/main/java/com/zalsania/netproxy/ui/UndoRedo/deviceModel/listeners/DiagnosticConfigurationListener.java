/*
 * Keeps DiagnosticBitElementListener attached to exactly the EtherNet/IP diagnostic bit elements
 * in a diagnostic configuration's "elements" array. This singleton is itself attached to each
 * configuration by DiagnosticBitConfigurationManagerListener, which completes a chain from manager
 * to configuration to element. No undo operation is recorded at this level.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DiagnosticConfigurationListener implements PropertyChangeListener, IUndoRedoListener{

	private UndoRedoListeners undoRedoListeners;
	private static DiagnosticConfigurationListener instance;
	
	public static DiagnosticConfigurationListener getInstance() {
		if(instance == null) {
			instance = new DiagnosticConfigurationListener();
		}
		return instance;
	}
	
	private DiagnosticConfigurationListener() {
		super();
		undoRedoListeners = UndoRedoListeners.getInstance();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt2) {
	Object [] removed;
	Object [] added;
	// Only the "elements" property is handled; both values must be Object arrays for the casts to
	// succeed.
	if(evt2.getPropertyName().equals("elements")) {
		Object[] oldV = (Object[])evt2.getOldValue();
		Object[] newV = (Object[])evt2.getNewValue();
		removed = ArrayComparer.getRemoved(oldV, newV);
		added = ArrayComparer.getAdded(oldV, newV);

			for(Object obj : removed) {
				// Non-bit-element items are skipped; for example, if ArrayComparer reports [B1] as
				// removed and [B2] as added, B1 stops and B2 starts feeding value changes to
				// DiagnosticBitElementListener.
				if(obj instanceof IEtherNetIPDiagnosticBitElement) {
					((IEtherNetIPDiagnosticBitElement) obj).removePropertyChangeListener(DiagnosticBitElementListener.getInstance());
				}
			}

			for(Object obj : added) {
				if(obj instanceof IEtherNetIPDiagnosticBitElement) {
					((IEtherNetIPDiagnosticBitElement) obj).addPropertyChangeListener(DiagnosticBitElementListener.getInstance());
				}			
			}
		}		
	}


	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
}
