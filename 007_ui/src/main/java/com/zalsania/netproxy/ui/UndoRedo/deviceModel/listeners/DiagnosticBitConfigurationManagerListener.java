/*
 * Keeps DiagnosticConfigurationListener attached to exactly the EtherNet/IP diagnostic
 * configurations in a manager's "configurations" array. No undo operation is recorded here; the
 * class only moves the listener that in turn watches each configuration's elements.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class DiagnosticBitConfigurationManagerListener implements PropertyChangeListener, IUndoRedoListener{
	
	private UndoRedoListeners undoRedoListeners;
	private static DiagnosticBitConfigurationManagerListener instance;
	
	public static DiagnosticBitConfigurationManagerListener getInstance() {
		if(instance == null) {
			instance = new DiagnosticBitConfigurationManagerListener();
		}
		return instance;
	}
	
	private DiagnosticBitConfigurationManagerListener() {
		super();
		undoRedoListeners = UndoRedoListeners.getInstance();
	}
	
	public void propertyChange(PropertyChangeEvent evt2) {
		Object [] removed;
		Object [] added;
		// Other property names are ignored, and the old and new values must be Object arrays.
		if(evt2.getPropertyName().equals("configurations")) {
			Object[] oldV = (Object[])evt2.getOldValue();
			Object[] newV = (Object[])evt2.getNewValue();
			removed = ArrayComparer.getRemoved(oldV, newV);
			added = ArrayComparer.getAdded(oldV, newV);
			
			// Items that are not IEtherNetIPDiagnosticConfiguration are skipped in both loops; for
			// example, if the removed items are [X, D] and only D has that type, only D loses the
			// listener.
			for(Object obj : removed) {
				if(obj instanceof IEtherNetIPDiagnosticConfiguration) {
					((IEtherNetIPDiagnosticConfiguration) obj).removePropertyChangeListener(DiagnosticConfigurationListener.getInstance());
				}
			}
			
			// New configurations are wired the same way, so element changes inside them reach
			// DiagnosticConfigurationListener.
			for(Object obj : added) {
				if(obj instanceof IEtherNetIPDiagnosticConfiguration) {
					((IEtherNetIPDiagnosticConfiguration) obj).addPropertyChangeListener(DiagnosticConfigurationListener.getInstance());
				}			
			}
	
		}
	}

	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
}
