/*
 * Holds the acyclic mappings of one device model as an array that is replaced as a whole through
 * setMappings.
 */
package com.zalsania.netproxy.core.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface IAcyclicMessaging extends IDisposableItem {

	public final static String PROP_MAPPINGS = "mappings";	 //$NON-NLS-1$
	
	IDeviceModel getDeviceModel();
	
	IAcyclicMapping[] getMappings();
	
	void setMappings(IAcyclicMapping[] mappings);

}
