/*
 * Read-only source for a Profinet acyclic mapping; PNAcyclicMappingConverter copies module, index
 * and access, and uses the instance only when getElement returns null.
 */
package com.zalsania.netproxy.core.convertion;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;

public interface IPNAcyclicMappingConvertable {

	public IInstance getInstance();
	
	public IInstanceElement getElement();
	
	public Long getModule();
	
	public String getIndex();
	
	public ProfinetAcyclicMappingAccess[] getAccess();
}
