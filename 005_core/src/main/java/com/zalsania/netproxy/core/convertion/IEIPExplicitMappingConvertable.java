/*
 * Source bean for an EtherNet/IP explicit message mapping: the mapped instance or element, the CIP
 * class ID, CIP instance, attribute and service, each with a getter and a setter.
 * EIPExplicitMappingConverter reads it and uses the instance only when the element is null; the
 * class ID is an ElementValue while CIP instance and attribute are strings.
 */
package com.zalsania.netproxy.core.convertion;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.EtherNetIPExplicitMessagingService;

public interface IEIPExplicitMappingConvertable {

	public IInstance getInstance();
	
	public IInstanceElement getElement();
	
	public ElementValue getCipClassID();
	
	public String getCipInstance();
	
	public String getAttribute();
	
	public EtherNetIPExplicitMessagingService getService();

	public void setInstance(IInstance instance);

	public void setElement(IInstanceElement element);

	public void setCipClassID(ElementValue cipClassID);

	public void setCipInstance(String cipInstance);

	public void setAttribute(String attribute);

	public void setService(EtherNetIPExplicitMessagingService service);
}
