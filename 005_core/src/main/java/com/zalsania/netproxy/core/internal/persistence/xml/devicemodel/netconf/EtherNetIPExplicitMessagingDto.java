/*
 * Wraps the list of explicit message mappings so they are written as repeated AcyclicMapping child
 * elements, one per mapping; EtherNetIPExplicitMessagingDtoBuilder fills and reads the list.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPExplicitMessaging;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class EtherNetIPExplicitMessagingDto implements Dto<EtherNetIPExplicitMessaging> {
	
	/**
	 * The element name is fixed by the annotation, so renaming the field leaves the XML unchanged.
	 */
	@XmlElement(name = "AcyclicMapping")
	private List<EtherNetIPExplicitMessageMappingDto> mappings;
	
	public List<EtherNetIPExplicitMessageMappingDto> getMappings() {
		return mappings;
	}

	public void setMappings(List<EtherNetIPExplicitMessageMappingDto> mappings) {
		this.mappings = mappings;
	}		
}
