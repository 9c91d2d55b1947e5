/*
 * Narrows acyclic messaging to Profinet mappings and adds the errorable contract; setMappings
 * overloads, rather than overrides, the inherited setter.
 */
package com.zalsania.netproxy.core.devicemodel.netconf.profinet;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMessaging;

public interface IProfinetAcyclicMessaging extends IAcyclicMessaging, IErrorableObject {
	@Override
	IProfinetAcyclicMapping[] getMappings();
	
	void setMappings(IProfinetAcyclicMapping[] mappings);
}
