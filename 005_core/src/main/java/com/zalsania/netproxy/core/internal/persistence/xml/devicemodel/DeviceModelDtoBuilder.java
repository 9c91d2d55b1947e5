/*
 * Converts a DeviceModel to a DeviceModelDto for saving as XML, and back again when loading.
 * buildDto copies the ID and then calls section builders for the model's protocol: for EtherNetIP
 * it saves the network configuration, the settings of each EtherNetIP connection and explicit
 * messaging, and for PROFINET it saves the network configuration, acyclic messaging and
 * diagnostics. It then adds the MQTT, OPC UA and web server parts when they are present.
 * buildDomainObject reverses this: it recovers the protocol from the ID, creates the model, and
 * runs the matching builder for each non-null DTO section. It gathers their error messages into
 * one list and throws a single NetProxyLoadException at the end. The MQTT, OPC UA and EtherNetIP
 * settings builders are static and shared, while the other section builders are created per call
 * with the model.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel;

import com.zalsania.netproxy.core.devicemodel.internal.DeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.diagnostic.profinet.ProfinetAlarms;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTComponentInformation;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTConnection;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTManager;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPConnection;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPConnectionSettings;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPExplicitMessaging;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.internal.OPCUAConfiguration;
import com.zalsania.netproxy.core.internal.persistence.exceptions.NetProxyLoadException;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.Profinet.ProfinetDiagnosticConfigurationDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.mqtt.MQTTManagerDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf.EtherNetIPConnectionSettingsDto;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf.EtherNetIPConnectionSettingsDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf.EtherNetIPExplicitMessagingDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf.EtherNetIPNetworkConfigurationDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf.ProfinetAcyclicMessagingDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf.ProfinetNetworkConfigurationDtoBuilder;
import com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.opcua.OPCUAConfigurationDtoBuilder;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceModelDtoBuilder extends DtoBuilder<DeviceModel, DeviceModelDto>  {

	/**
	 * Because the field is static, it is created once by getEthernetIpConnectionSettingsBuilder
	 * and then shared by every instance of this class, for both saving and loading.
	 */
	private static EtherNetIPConnectionSettingsDtoBuilder ethernetIpConnectionSettingsBuilder;
	/**
	 * Static builders shared by all calls. buildDomainObject reads OPCUA_BUILDER's error list
	 * right after its build, so that list describes the most recent build.
	 */
	private static MQTTManagerDtoBuilder MQTT_MANAGER_DTO_BUILDER = new MQTTManagerDtoBuilder();
	private static OPCUAConfigurationDtoBuilder OPCUA_BUILDER = new OPCUAConfigurationDtoBuilder();

	@Override
	public Class<DeviceModelDto> getDtoClass() {
		return DeviceModelDto.class;
	}

	@Override
	public DeviceModelDto buildDto(DeviceModel domainObject) {

		DeviceModelDto deviceModelDto = new DeviceModelDto();
		// The ID is copied for every protocol, because loading derives the protocol from it.
		deviceModelDto.setID(domainObject.getID());

		// Only the sections for the model's protocol are filled. For any other protocol, such as
		// NONE, the default branch does nothing, the protocol fields stay null, and their elements
		// are left out.
		switch (domainObject.getProtocol()) {
		case ETHERNET_IP:
			EtherNetIPNetworkConfigurationDtoBuilder netConfBuilder = new EtherNetIPNetworkConfigurationDtoBuilder(
					domainObject);
			// The cast assumes that an ETHERNET_IP model holds an EtherNetIPNetworkConfiguration;
			// any other type throws ClassCastException.
			deviceModelDto.setEtherNetIPNetworkConfigurationDto(
					netConfBuilder.buildDto((EtherNetIPNetworkConfiguration) domainObject.getNetworkConfiguration()));

			List<EtherNetIPConnectionSettingsDto> list = new ArrayList<EtherNetIPConnectionSettingsDto>();

			EtherNetIPConnectionSettingsDtoBuilder settingsBuilder = getEthernetIpConnectionSettingsBuilder();
			// Walks all IO configurations but keeps only the EtherNetIPConnection entries, saving
			// the settings of each. A model with three such connections writes three
			// EtherNetIPConnectionSettings elements.
			for (INetworkIOConfiguration config : domainObject.getNetworkIOConfigurationManager()
					.getConfigurations()) {
				if (config instanceof EtherNetIPConnection) {
					EtherNetIPConnection connection = (EtherNetIPConnection) config;
					list.add(settingsBuilder.buildDto((EtherNetIPConnectionSettings) connection.getSettings()));
				}
			}

			deviceModelDto.setEtherNetIPSettingsList(list);

			EtherNetIPExplicitMessagingDtoBuilder explicitMessagingBuilder = new EtherNetIPExplicitMessagingDtoBuilder(
					domainObject);
			deviceModelDto.setEtherNetIPExplicitMessagingDto(
					explicitMessagingBuilder.buildDto((EtherNetIPExplicitMessaging) domainObject.getAcyclicMessaging()));

			break;

		case PROFINET_IO:
			ProfinetNetworkConfigurationDtoBuilder profinetConfBuilder = new ProfinetNetworkConfigurationDtoBuilder(
					domainObject);
			deviceModelDto.setProfinetNetworkConfigurationDto(
					profinetConfBuilder.buildDto((ProfinetNetworkConfiguration) domainObject.getNetworkConfiguration()));

			ProfinetAcyclicMessagingDtoBuilder profinetAcyclicMessagingBuilder = new ProfinetAcyclicMessagingDtoBuilder(
					domainObject);
			deviceModelDto.setProfinetAcyclicMessagingDto(
					profinetAcyclicMessagingBuilder.buildDto((ProfinetAcyclicMessaging) domainObject.getAcyclicMessaging()));

			ProfinetDiagnosticConfigurationDtoBuilder profinetDiagnosticConfigurationDtoBuilder = new ProfinetDiagnosticConfigurationDtoBuilder(
					domainObject);
			// The diagnostic configuration is cast to ProfinetAlarms, so a PROFINET model must
			// hold that type here.
			deviceModelDto.setProfinetDiagnosticConfigurationDto(profinetDiagnosticConfigurationDtoBuilder
					.buildDto((ProfinetAlarms) domainObject.getDiagnosticConfiguration()));

			break;

		default:
			break;
		}
		
		
		
		// These three parts are handled for every protocol. Each is skipped when the model lacks
		// it, which leaves the DTO field null so that no element is written.
		if (domainObject.getMqttManager() != null) {
			deviceModelDto.setMqttManager(MQTT_MANAGER_DTO_BUILDER.buildDto(
					(MQTTManager)domainObject.getMqttManager()
					));
		}
		
		
		if (domainObject.getOPCUAConfig() != null) {
			deviceModelDto.setOpcuaConfig(OPCUA_BUILDER.buildDto(
					(OPCUAConfiguration)domainObject.getOPCUAConfig()
					));
		}
		

		if (domainObject.getWebServerConfig() != null) {
			deviceModelDto.setWebServerLabels(domainObject.getWebServerConfig().getLabels());
		}
		

		return deviceModelDto;
	}

	@Override
	public DeviceModel buildDomainObject(DeviceModelDto dto, DomainObjectContext context) {

		// The protocol name is read back out of the stored ID. An empty result falls back to NONE,
		// so such a model loads with only the parts that do not depend on the protocol.
		String protocolName = DeviceModel.protocolNameFromDeviceModelID(dto.getID());
		
		if (protocolName.length() == 0) {
			protocolName = FieldbusProtocol.NONE.toString();
		}
		
		// The DTO's ID is reused unchanged, so saving after a load writes the same ID.
		DeviceModel deviceModel = new DeviceModel(FieldbusProtocol.fromString(protocolName), dto.getID());

		// Messages from each section builder are gathered here instead of stopping at the first
		// problem, so one failed load can report several errors.
		List<String> errors = new ArrayList<String>();

		switch (deviceModel.getProtocol()) {
		case ETHERNET_IP:
			// Every section is optional in the XML. If an element is absent, its DTO field is
			// null, the section is skipped, and that part of the model stays as the constructor
			// left it.
			if (dto.getEtherNetIPNetworkConfigurationDto() != null) {
				EtherNetIPNetworkConfigurationDtoBuilder netConfBuilder = new EtherNetIPNetworkConfigurationDtoBuilder(
						deviceModel);
				deviceModel.setNetworkConfiguration(
						netConfBuilder.buildDomainObject(dto.getEtherNetIPNetworkConfigurationDto(), context));
				// The errors are read right after the build, so they belong to this call.
				errors.addAll(netConfBuilder.getBuildDomainObjectErrors());
			}

			if (dto.getEtherNetIPSettingsList() != null) {
				List<EtherNetIPConnectionSettings> list = new ArrayList<EtherNetIPConnectionSettings>();
				// All settings are built first and then handed over as an array in one setSettings
				// call. For example, two EtherNetIPConnectionSettings elements in XML order give a
				// two-entry array in that same order.
				EtherNetIPConnectionSettingsDtoBuilder settingsBuilder = getEthernetIpConnectionSettingsBuilder();
				for (EtherNetIPConnectionSettingsDto settingsDto : dto.getEtherNetIPSettingsList()) {
					EtherNetIPConnectionSettings settings = settingsBuilder.buildDomainObject(settingsDto, context);
					errors.addAll(settingsBuilder.getBuildDomainObjectErrors());
					list.add(settings);
				}
				deviceModel.getNetworkIOConfigurationManagerInternal()
						.setSettings(list.toArray(new EtherNetIPConnectionSettings[0]));
			}

			if (dto.getEtherNetIPExplicitMessagingDto() != null) {
				EtherNetIPExplicitMessagingDtoBuilder explicitMessagingBuilder = new EtherNetIPExplicitMessagingDtoBuilder(
						deviceModel);
				// The return value is not used here; the builder was given the model in its
				// constructor.
				explicitMessagingBuilder.buildDomainObject(dto.getEtherNetIPExplicitMessagingDto(), context);
				errors.addAll(explicitMessagingBuilder.getBuildDomainObjectErrors());
			}
			break;

		case PROFINET_IO:
			if (dto.getProfinetNetworkConfigurationDto() != null) {
				ProfinetNetworkConfigurationDtoBuilder profinetConfBuilder = new ProfinetNetworkConfigurationDtoBuilder(
						deviceModel);
				deviceModel.setNetworkConfiguration(
						profinetConfBuilder.buildDomainObject(dto.getProfinetNetworkConfigurationDto(), context));
				errors.addAll(profinetConfBuilder.getBuildDomainObjectErrors());
			}

			if (dto.getProfinetAcyclicMessagingDto() != null) {
				ProfinetAcyclicMessagingDtoBuilder profinetAcyclicMessagingBuilder = new ProfinetAcyclicMessagingDtoBuilder(
						deviceModel);
				profinetAcyclicMessagingBuilder.buildDomainObject(dto.getProfinetAcyclicMessagingDto(), context);
				errors.addAll(profinetAcyclicMessagingBuilder.getBuildDomainObjectErrors());
			}

			if (dto.getProfinetDiagnosticConfigurationDto() != null) {
				ProfinetDiagnosticConfigurationDtoBuilder profinetDiagnosticConfigurationBuilder = new ProfinetDiagnosticConfigurationDtoBuilder(
						deviceModel);
				profinetDiagnosticConfigurationBuilder.buildDomainObject(dto.getProfinetDiagnosticConfigurationDto(), context);
				errors.addAll(profinetDiagnosticConfigurationBuilder.getBuildDomainObjectErrors());
			}
			
			break;

		default:
			break;
		}

		// MQTT Manager
		if (dto.getMqttManager() != null) {
			try {
				// MQTT problems arrive as a NetProxyLoadException rather than through an error
				// list, so they are caught and merged into the same list. On failure,
				// setMqttManager is never reached and the model keeps no MQTT manager.
				MQTTManager mqttManager = MQTT_MANAGER_DTO_BUILDER.buildDomainObject(dto.getMqttManager(), context);
				 
				((MQTTComponentInformation)mqttManager.getComponentInfo()).setDeviceModel(deviceModel);
				
				// Points the component info and every connection at the model being loaded before
				// the manager is attached to it.
				for (IMQTTConnection connection : mqttManager.getConnections()) {
					((MQTTConnection)connection).setDeviceModel(deviceModel);
					
				}
				
				deviceModel.setMqttManager(mqttManager);
				
			}catch (NetProxyLoadException e) {
				errors.addAll(Arrays.asList(e.getErrors()));
			}
		}
		

		if (dto.getOpcuaConfig() != null) {			
			// The configuration is attached even when its builder reported errors. Those errors
			// are still added below and make the whole load throw.
			OPCUAConfiguration config = OPCUA_BUILDER.buildDomainObject(dto.getOpcuaConfig(), context);
			config.setDeviceModel(deviceModel);
			deviceModel.setOPCUAConfig(config);
			errors.addAll(OPCUA_BUILDER.getBuildDomainObjectErrors());
		}
		
		if (dto.getWebServerLabels() != null) {
			// addWebServer runs first because getWebServerConfig can be null, as the check in
			// buildDto shows. The presence of labels is what gives a loaded model a web server.
			deviceModel.addWebServer();
			deviceModel.getWebServerConfig().setLabels(dto.getWebServerLabels());
		}
		
		// Any collected error ends the load: the partly built model is dropped, and all the
		// messages are thrown together.
		if (!errors.isEmpty()) {
			throw new NetProxyLoadException(errors.toArray(new String[0]));
		}

		return deviceModel;
	}

	/**
	 * Creates the shared static settings builder on first use; later calls from any instance reuse
	 * it.
	 */
	private EtherNetIPConnectionSettingsDtoBuilder getEthernetIpConnectionSettingsBuilder() {
		if (ethernetIpConnectionSettingsBuilder == null) {
			ethernetIpConnectionSettingsBuilder = new EtherNetIPConnectionSettingsDtoBuilder();
		}

		return ethernetIpConnectionSettingsBuilder;
	}

}
