/*
 * Holds the acyclic mappings of one device model and manages their lifetime. Replacing the array
 * disposes the mappings that left it and subscribes disposeListener to "disposed" on those that
 * joined. Disposing the messaging hands the current mappings to ListenerHelper with an empty array
 * for "disposed", then disposes each mapping.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMessaging;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;

public abstract class AcyclicMessaging extends DisposableItem implements IAcyclicMessaging {
	private IDeviceModel deviceModel;

	protected IAcyclicMapping[] mappings = new IAcyclicMapping[0];
	
	/**
	 * It is never assigned in this class, so it stays null unless a subclass sets it.
	 */
	protected PropertyChangeListener disposeListener;
	
	public AcyclicMessaging(IDeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	@Override
	public IDeviceModel getDeviceModel() {
		return deviceModel;
	}

	@Override
	public IAcyclicMapping[] getMappings() {
		return mappings;
	}

	@Override
	public void setMappings(IAcyclicMapping[] value) {
		IAcyclicMapping[] oldValue;
		IAcyclicMapping[] oldMappings;
		Object[] deleted;
		Object[] added;
		
		
		oldMappings = mappings;
		oldValue = mappings;
		mappings = value;

		// Fired before the diff, so listeners see the new array while dropped mappings are not yet
		// disposed.
		firePropertyChange("mappings", oldValue, mappings);
		
		deleted = ArrayComparer.getRemoved(oldMappings, mappings);
		added = ArrayComparer.getAdded(oldMappings, mappings);
			
		for(Object elem : deleted) {
			if(elem instanceof IAcyclicMapping) {
				IAcyclicMapping item = (IAcyclicMapping)elem;
				item.removePropertyChangeListener("disposed", disposeListener);
				
				// A mapping already disposed elsewhere is not disposed again.
				if(!item.isDisposed())
					item.dispose();
			}
		}
		
		for(Object elem : added) {
			if(elem instanceof IAcyclicMapping) {
				IAcyclicMapping item = (IAcyclicMapping)elem;
				item.addPropertyChangeListener("disposed", disposeListener);
			}
		}
	}
	
	@Override
	public void dispose() {
		ListenerHelper.refreshListeners(mappings, new IAcyclicMapping[0], disposeListener, "disposed");
		
		for(IAcyclicMapping m : mappings) {
			m.dispose();
		}
		
		super.dispose();
	}
}
