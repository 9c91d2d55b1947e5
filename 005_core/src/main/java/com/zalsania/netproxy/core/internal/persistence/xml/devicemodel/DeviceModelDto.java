/*
 * Holds one device model in the shape JAXB reads from and writes to a DeviceModel XML element: an
 * ID attribute plus optional child elements for EtherNetIP, PROFINET, MQTT, OPC UA and web server
 * settings. DeviceModelDtoBuilder fills it from a DeviceModel and turns it back into one. When
 * that builder fills it, only the sections for the model's fieldbus protocol are set, and the rest
 * stay null. The getters and setters read and assign the fields directly, with no checks.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel;

import com.zalsania.netproxy.core.devicemodel.internal.DeviceModel;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.Profinet.ProfinetDiagnosticConfigurationDto;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.mqtt.MQTTManagerDto;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf.EtherNetIPConnectionSettingsDto;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf.EtherNetIPExplicitMessagingDto;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf.EtherNetIPNetworkConfigurationDto;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf.ProfinetAcyclicMessagingDto;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf.ProfinetNetworkConfigurationDto;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.opcua.OPCUAConfigurationDto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Being a root element lets a DeviceModel element be unmarshalled on its own. With access type
 * NONE, only the annotated fields below are bound, and the getter and setter pairs are ignored by
 * JAXB.
 */
@XmlRootElement(name = "DeviceModel")
@XmlAccessorType(XmlAccessType.NONE)
public class DeviceModelDto implements Dto<DeviceModel> {

	/**
	 * Written as an attribute called ID, taken from the field name since no name is given. On
	 * load, DeviceModelDtoBuilder derives the fieldbus protocol from this value, so changing its
	 * format changes how the protocol is detected.
	 */
	@XmlAttribute
	private String ID;

	@XmlElement(name = "EtherNetIPNetworkConfiguration")
	private EtherNetIPNetworkConfigurationDto etherNetIPNetworkConfigurationDto;

	/**
	 * There is no wrapper element, so each list entry becomes its own repeated
	 * EtherNetIPConnectionSettings element directly under DeviceModel. When saving, the builder
	 * adds one entry per EtherNetIP connection; an empty list writes no elements.
	 */
	@XmlElement(name = "EtherNetIPConnectionSettings")
	private List<EtherNetIPConnectionSettingsDto> etherNetIPSettingsList;

	@XmlElement(name = "PROFINETNetworkConfiguration")
	private ProfinetNetworkConfigurationDto profinetNetworkConfigurationDto;

	@XmlElement(name = "EtherNetIPExplicitMessaging")
	private EtherNetIPExplicitMessagingDto etherNetIPExplicitMessagingDto;

	@XmlElement(name = "PROFINETAcyclicMessaging")
	private ProfinetAcyclicMessagingDto profinetAcyclicMessagingDto;

	/**
	 * Filled from the model's diagnostic configuration, which the builder casts to ProfinetAlarms,
	 * and only for PROFINET models.
	 */
	@XmlElement(name = "PROFINETDiagnosticConfigurations")
	private ProfinetDiagnosticConfigurationDto profinetDiagnosticConfigurationDto;

	/**
	 * The MQTT and OPC UA sections do not depend on the fieldbus protocol. They stay null when the
	 * model has none, and JAXB then leaves out the element.
	 */
	@XmlElement(name = "MQTTConfiguration")
	private MQTTManagerDto mqttManager;

	@XmlElement(name = "OPCUAConfiguration")
	private OPCUAConfigurationDto opcuaConfig;

	/**
	 * Bound through the adapter that package-info registers for String[]. A null value means the
	 * model has no web server configuration, and a non-null value makes the builder add one on
	 * load.
	 */
	@XmlElement(name = "WebServerLabels")
	private String[] webServerLabels;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public EtherNetIPNetworkConfigurationDto getEtherNetIPNetworkConfigurationDto() {
		return etherNetIPNetworkConfigurationDto;
	}

	public void setEtherNetIPNetworkConfigurationDto(EtherNetIPNetworkConfigurationDto networkConfigurationDto) {
		etherNetIPNetworkConfigurationDto = networkConfigurationDto;
	}

	/**
	 * Returns the field itself, not a copy, so changes to the returned list change this DTO.
	 */
	public List<EtherNetIPConnectionSettingsDto> getEtherNetIPSettingsList() {
		return etherNetIPSettingsList;
	}

	public void setEtherNetIPSettingsList(List<EtherNetIPConnectionSettingsDto> etherNetIPSettingsList) {
		this.etherNetIPSettingsList = etherNetIPSettingsList;
	}

	public ProfinetNetworkConfigurationDto getProfinetNetworkConfigurationDto() {
		return profinetNetworkConfigurationDto;
	}

	public void setProfinetNetworkConfigurationDto(ProfinetNetworkConfigurationDto profinetNetworkConfigurationDto) {
		this.profinetNetworkConfigurationDto = profinetNetworkConfigurationDto;
	}

	public EtherNetIPExplicitMessagingDto getEtherNetIPExplicitMessagingDto() {
		return etherNetIPExplicitMessagingDto;
	}

	public void setEtherNetIPExplicitMessagingDto(EtherNetIPExplicitMessagingDto etherNetIPExplicitMessagingDto) {
		this.etherNetIPExplicitMessagingDto = etherNetIPExplicitMessagingDto;
	}

	public ProfinetAcyclicMessagingDto getProfinetAcyclicMessagingDto() {
		return profinetAcyclicMessagingDto;
	}

	public void setProfinetAcyclicMessagingDto(ProfinetAcyclicMessagingDto profinetAcyclicMessagingDto) {
		this.profinetAcyclicMessagingDto = profinetAcyclicMessagingDto;
	}

	public ProfinetDiagnosticConfigurationDto getProfinetDiagnosticConfigurationDto() {
		return profinetDiagnosticConfigurationDto;
	}

	public void setProfinetDiagnosticConfigurationDto(
			ProfinetDiagnosticConfigurationDto profinetDiagnosticConfigurationDto) {
		this.profinetDiagnosticConfigurationDto = profinetDiagnosticConfigurationDto;
	}

	public MQTTManagerDto getMqttManager() {
		return mqttManager;
	}

	public void setMqttManager(MQTTManagerDto mqttManager) {
		this.mqttManager = mqttManager;
	}

	public OPCUAConfigurationDto getOpcuaConfig() {
		return opcuaConfig;
	}

	public void setOpcuaConfig(OPCUAConfigurationDto opcuaConfig) {
		this.opcuaConfig = opcuaConfig;
	}

	/**
	 * Returns the stored array itself, so a caller that changes it changes this DTO.
	 */
	public String[] getWebServerLabels() {
		return webServerLabels;
	}

	public void setWebServerLabels(String[] webServerLabels) {
		this.webServerLabels = webServerLabels;
	}
	
}
