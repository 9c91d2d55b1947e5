/*
 * XML form of an EtherNetIP network configuration, written as a root element named
 * EtherNetIPNetworkConfiguration with every setting as an attribute. It holds an IP address, a
 * netmask and a gateway, each paired with its own enabled flag. It also holds flags for BOOTP,
 * DHCP, 100 Mbit speed, full duplex, autonegotiation, address conflict detection and fibre optic
 * use. EtherNetIPNetworkConfigurationDtoBuilder copies each value between this DTO and the domain
 * configuration.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Being a root element, it can be marshalled and unmarshalled on its own rather than only nested
 * inside another document.
 */
@XmlRootElement(name = "EtherNetIPNetworkConfiguration")
@XmlAccessorType(XmlAccessType.NONE)
public class EtherNetIPNetworkConfigurationDto implements Dto<EtherNetIPNetworkConfiguration> {

	/**
	 * Left null when the attribute is absent; the builder checks for a null address after copying.
	 */
	@XmlAttribute
	private IPv4Address ipAddress;
	
	/**
	 * Attribute names come from field names, so the flags appear as isIpAddressEnabled,
	 * isDhcpEnabled and so on. Renaming a field changes its attribute, and stored files would no
	 * longer fill it.
	 */
	@XmlAttribute
	private boolean isIpAddressEnabled;
	
	@XmlAttribute
	private IPv4Address netmask;
	
	@XmlAttribute
	private boolean isNetmaskEnabled;
	
	@XmlAttribute
	private IPv4Address gateway;
	
	@XmlAttribute
	private boolean isGatewayEnabled;
	
	@XmlAttribute
	private boolean isBootpEnabled;
	
	@XmlAttribute
	private boolean isDhcpEnabled;
	
	@XmlAttribute
	private boolean is100MbitEnabled;
	
	@XmlAttribute
	private boolean isFullDuplexEnabled;
	
	@XmlAttribute
	private boolean isAutonegEnabled;
	
	@XmlAttribute
	private boolean isAddressConflictEnabled;
	
	@XmlAttribute
	private boolean isFiberOpticUsed;
	
	public IPv4Address getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(IPv4Address ipAddress) {
		this.ipAddress = ipAddress;
	}

	public boolean isIpAddressEnabled() {
		return isIpAddressEnabled;
	}

	public void setIpAddressEnabled(boolean isIpAddressEnabled) {
		this.isIpAddressEnabled = isIpAddressEnabled;
	}

	public IPv4Address getNetmask() {
		return netmask;
	}

	public void setNetmask(IPv4Address netmask) {
		this.netmask = netmask;
	}

	public boolean isNetmaskEnabled() {
		return isNetmaskEnabled;
	}

	public void setNetmaskEnabled(boolean isNetmaskEnabled) {
		this.isNetmaskEnabled = isNetmaskEnabled;
	}

	public IPv4Address getGateway() {
		return gateway;
	}

	public void setGateway(IPv4Address gateway) {
		this.gateway = gateway;
	}

	public boolean isGatewayEnabled() {
		return isGatewayEnabled;
	}

	public void setGatewayEnabled(boolean isGatewayEnabled) {
		this.isGatewayEnabled = isGatewayEnabled;
	}

	public boolean isBootpEnabled() {
		return isBootpEnabled;
	}

	public void setBootpEnabled(boolean isBootpEnabled) {
		this.isBootpEnabled = isBootpEnabled;
	}

	public boolean isDhcpEnabled() {
		return isDhcpEnabled;
	}

	public void setDhcpEnabled(boolean isDhcpEnabled) {
		this.isDhcpEnabled = isDhcpEnabled;
	}

	public boolean is100MbitEnabled() {
		return is100MbitEnabled;
	}

	public void set100MbitEnabled(boolean is100MbitEnabled) {
		this.is100MbitEnabled = is100MbitEnabled;
	}

	public boolean isFullDuplexEnabled() {
		return isFullDuplexEnabled;
	}

	public void setFullDuplexEnabled(boolean isFullDuplexEnabled) {
		this.isFullDuplexEnabled = isFullDuplexEnabled;
	}

	public boolean isAutonegEnabled() {
		return isAutonegEnabled;
	}

	public void setAutonegEnabled(boolean isAutonegEnabled) {
		this.isAutonegEnabled = isAutonegEnabled;
	}

	public boolean isAddressConflictEnabled() {
		return isAddressConflictEnabled;
	}

	public void setAddressConflictEnabled(boolean isAddressConflictEnabled) {
		this.isAddressConflictEnabled = isAddressConflictEnabled;
	}

	public boolean isFiberOpticUsed() {
		return isFiberOpticUsed;
	}

	/**
	 * Named setIsFiberOpticUsed, unlike the other setters; the builder calls it by this name.
	 */
	public void setIsFiberOpticUsed(boolean isFiberOpticUsed) {
		this.isFiberOpticUsed = isFiberOpticUsed;
	}	
}
