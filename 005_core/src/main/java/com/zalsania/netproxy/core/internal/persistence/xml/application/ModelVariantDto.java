package com.zalsania.netproxy.core.internal.persistence.xml.application;

import com.zalsania.netproxy.core.application.objects.internal.ModelVariant;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A data transfer object that represents an {@link ModelVariant}. The DTO knows its respective domain object and vice
 * versa.
 */
@XmlRootElement(name = "ModelVariant")
@XmlAccessorType(XmlAccessType.NONE)
public class ModelVariantDto implements Dto<ModelVariant>
{
	/**
	 * The name
	 */
	@XmlAttribute
	private String name;

	/**
	 * The list of instances
	 */
	@XmlElement(name = "Instance")
	private List<InstanceDto> instances;

	/**
	 * Each configuration is written as its own ManualIOConfigurations element, without a wrapping
	 * element.
	 */
	@XmlElement(name = "ManualIOConfigurations", nillable = true)
	private List<ManualIOConfigurationDto> manualIOConfigurations;

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the instances
	 */
	public List<InstanceDto> getInstances()
	{
		// Null when the XML holds no Instance elements; the model variant builder checks for null
		// before resolving objects.
		return instances;
	}

	/**
	 * @param instances
	 *            the instances to set
	 */
	public void setInstances(List<InstanceDto> instances)
	{
		this.instances = instances;
	}

	public List<ManualIOConfigurationDto> getManualIOConfigurations()
	{
		// May be null when the XML holds no such elements; it is passed to the list conversion as
		// is.
		return manualIOConfigurations;
	}

	public void setManualIOConfigurations(List<ManualIOConfigurationDto> manualIOConfigurations)
	{
		this.manualIOConfigurations = manualIOConfigurations;
	}
}
