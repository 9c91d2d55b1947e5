package com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;

/**
 * Addresses a CIP class, instance and attribute, and says which service to use on them.
 */
public interface IEtherNetIPExplicitMessageMapping extends IAcyclicMapping {
	public final static String PROP_CIP_CLASS_ID = "cipClassID";
	public final static String PROP_CIP_INSTANCE = "cipInstance";
	public final static String PROP_ATTRIBUTE = "attribute";
	public final static String PROP_SERVICE = "service";
	
	/**
	 * @return the cipClassID
	 */
	public ElementValue getCipClassID();
	
	/**
	 * @param cipClassID the cipClassID to set
	 */
	public void setCipClassID(ElementValue cipClassID);
	
	/**
	 * @return the cipInstance
	 */
	public String getCipInstance();
	
	/**
	 * @param cipInstance the cipInstance to set
	 */
	public void setCipInstance(String cipInstance);
	
	/**
	 * @return the attribute
	 */
	public String getAttribute();
	
	/**
	 * @param attribute the attribute to set
	 */
	public void setAttribute(String attribute);
	
	/**
	 * @return the service
	 */
	public EtherNetIPExplicitMessagingService getService();

	/**
	 * @param service the service to set
	 */
	public void setService(EtherNetIPExplicitMessagingService service);
}
