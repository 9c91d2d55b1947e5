/*
 * Narrows acyclic messaging to EtherNetIP explicit-message mappings; getMappings is overridden
 * covariantly, while setMappings is an overload beside the inherited array setter.
 */
package com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMessaging;

public interface IEtherNetIPExplicitMessaging extends IAcyclicMessaging {
	@Override
	IEtherNetIPExplicitMessageMapping[] getMappings();
	
	void setMappings(IEtherNetIPExplicitMessageMapping[] mappings);
}
