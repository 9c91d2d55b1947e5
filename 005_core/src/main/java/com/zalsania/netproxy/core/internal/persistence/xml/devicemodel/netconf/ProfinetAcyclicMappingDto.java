/*
 * Holds one acyclic mapping for XML binding, adding module, index and access attributes to those
 * inherited from AcyclicMappingDto. ProfinetAcyclicMappingDtoBuilder fills it when saving and
 * reads it when loading.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * With access type NONE, only the annotated fields below become XML attributes; the getters and
 * setters are ignored by the binding.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class ProfinetAcyclicMappingDto
	extends AcyclicMappingDto
	implements Dto<IProfinetAcyclicMapping>
{
	@XmlAttribute
	private Long moduleID;
	
	@XmlAttribute
	private String index;
	
	/**
	 * Access bitfield stored as text, written by the builder as 0x plus two hex digits and parsed
	 * back with Integer.decode.
	 */
	@XmlAttribute
	private String access;


	public Long getModuleID()
	{
		return moduleID;
	}

	
	public void setModuleID(Long moduleID)
	{
		this.moduleID = moduleID;
	}


	public String getIndex()
	{
		return index;
	}

	
	public void setIndex(String index)
	{
		this.index = index;
	}


	public String getAccess()
	{
		return access;
	}
	

	public void setAccess(String access)
	{
		this.access = access;
	}
}
