/*
 * Keeps listener wiring in step with the configuration list: on a "configurations" change it
 * compares the old and new arrays, detaches EIPConfigurationSettingsListener from the settings of
 * each EtherNet/IP connection that left the list, and attaches it to each one that joined. Nothing
 * is recorded for undo here, because this class only moves listeners. One shared instance is
 * handed out by getInstance.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class NetworkIOConfigurationManagerListener implements
		PropertyChangeListener, IUndoRedoListener {
	
	private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();
	
	private static NetworkIOConfigurationManagerListener instance = null;
	
	public static NetworkIOConfigurationManagerListener getInstance(){
		
		if (instance == null){
			
			instance = new NetworkIOConfigurationManagerListener();
		}
		
		return instance;
	}
	
	private NetworkIOConfigurationManagerListener(){
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		if(evt.getPropertyName().equals("configurations")){

			// Both values are cast to Object[], so a "configurations" event must carry arrays on
			// both sides or a ClassCastException is thrown.
			Object[] oldArray = (Object[])evt.getOldValue();
			Object[] newArray = (Object[])evt.getNewValue();
			
			// Splitting the change into removed and added entries means only connections whose
			// membership changed are rewired; entries that are not IEtherNetIPConnection are
			// skipped in both loops.
			Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
			Object[] added = ArrayComparer.getAdded(oldArray, newArray);
			
			for (Object o : removed) {
				
				if (o instanceof IEtherNetIPConnection) {
					((IEtherNetIPConnection) o).getSettings().removePropertyChangeListener(EIPConfigurationSettingsListener.getInstance());
				}
			}
			
			for (Object o : added) {
				
				if (o instanceof IEtherNetIPConnection) {
					((IEtherNetIPConnection) o).getSettings().addPropertyChangeListener(EIPConfigurationSettingsListener.getInstance());
				}
			}
		}
	}

	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}

}
