/*
 * XML form of one EtherNetIP explicit message mapping: the inherited target location plus the CIP
 * class ID, instance, attribute and service, all as attributes of a single element.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.EtherNetIPExplicitMessagingService;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.NONE)
public class EtherNetIPExplicitMessageMappingDto extends AcyclicMappingDto implements Dto<IEtherNetIPExplicitMessageMapping> {
	
	/**
	 * Holds the class ID as text produced by ElementValueToStringConverter; the builder parses it
	 * back as a single word value.
	 */
	@XmlAttribute
	private String cipClassID;
	
	/**
	 * Instance and attribute are stored exactly as given, with no conversion in either direction.
	 */
	@XmlAttribute
	private String cipInstance;
	
	@XmlAttribute
	private String attribute;
	
	@XmlAttribute
	private EtherNetIPExplicitMessagingService service;

	public String getCipClassID() {
		return cipClassID;
	}

	public void setCipClassID(String cipClassID) {
		this.cipClassID = cipClassID;
	}

	public String getCipInstance() {
		return cipInstance;
	}

	public void setCipInstance(String cipInstance) {
		this.cipInstance = cipInstance;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public EtherNetIPExplicitMessagingService getService() {
		return service;
	}

	public void setService(EtherNetIPExplicitMessagingService service) {
		this.service = service;
	}		
}
