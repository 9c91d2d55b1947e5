/*
 * Binds the network settings as attributes of the ProfinetNetworkConfiguration root element. The
 * settings are link speed, duplex, autonegotiation, fiber use, the diagnostic alarm limit and
 * swapping. ProfinetNetworkConfigurationDtoBuilder copies each field to and from the domain
 * configuration.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element, so a document can be read or written with this class alone.
 */
@XmlRootElement(name = "ProfinetNetworkConfiguration")
@XmlAccessorType(XmlAccessType.NONE)
public class ProfinetNetworkConfigurationDto
	implements Dto<ProfinetNetworkConfiguration>
{

	/**
	 * The attribute is named Enable100Mbit, because the field name only carries the leading "a" to
	 * form a valid Java identifier.
	 */
	@XmlAttribute(name = "Enable100Mbit")
	private boolean a100MbitEnabled;

	@XmlAttribute
	private boolean fullDuplexEnabled;

	@XmlAttribute
	private boolean autonegEnabled;

	@XmlAttribute
	private boolean fiberOpticUsed;

	/**
	 * Primitive fields get false or 0 when an attribute is missing from the XML, so missing
	 * settings load as off or zero.
	 */
	@XmlAttribute
	private int diagAlarmMax;

	@XmlAttribute
	private boolean swappingEnabled;


	public boolean isA100MbitEnabled()
	{
		return a100MbitEnabled;
	}


	public void setA100MbitEnabled(boolean a100MbitEnabled)
	{
		this.a100MbitEnabled = a100MbitEnabled;
	}


	public boolean isFullDuplexEnabled()
	{
		return fullDuplexEnabled;
	}


	public void setFullDuplexEnabled(boolean fullDuplexEnabled)
	{
		this.fullDuplexEnabled = fullDuplexEnabled;
	}


	public boolean isAutonegEnabled()
	{
		return autonegEnabled;
	}


	public void setAutonegEnabled(boolean autonegEnabled)
	{
		this.autonegEnabled = autonegEnabled;
	}


	public boolean isFiberOpticUsed()
	{
		return fiberOpticUsed;
	}


	public void setFiberOpticUsed(boolean fiberOpticUsed)
	{
		this.fiberOpticUsed = fiberOpticUsed;
	}


	public int getDiagAlarmMax()
	{
		return diagAlarmMax;
	}


	public void setDiagAlarmMax(int diagAlarmMax)
	{
		this.diagAlarmMax = diagAlarmMax;
	}


	public boolean isSwappingEnabled()
	{
		return swappingEnabled;
	}


	public void setSwappingEnabled(boolean swappingEnabled)
	{
		this.swappingEnabled = swappingEnabled;
	}

}
