/*
 * Wraps the acyclic mappings of one acyclic messaging configuration as a list of child elements
 * for XML binding. It is filled and read by ProfinetAcyclicMessagingDtoBuilder.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class ProfinetAcyclicMessagingDto
	implements Dto<ProfinetAcyclicMessaging>
{
	/**
	 * Each list entry is written as its own AcyclicMapping element, using
	 * ProfinetAcyclicMappingDto's attributes.
	 */
	@XmlElement(name = "AcyclicMapping")
	private List<ProfinetAcyclicMappingDto> mappings;


	/**
	 * @return the mappings
	 */
	public List<ProfinetAcyclicMappingDto> getMappings()
	{
		return mappings;
	}


	/**
	 * @param mappings
	 *            the mappings to set
	 */
	public void setMappings(List<ProfinetAcyclicMappingDto> mappings)
	{
		this.mappings = mappings;
	}
}
