/*
 * Converts the EtherNetIP network configuration to and from its DTO. Writing reads every value
 * through the IEtherNetIPNetworkConfiguration interface. Reading builds a new configuration bound
 * to the device model given at construction and copies every value. It then checks the address and
 * netmask, records an error message for each one that is missing, and still returns the
 * configuration.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

public class EtherNetIPNetworkConfigurationDtoBuilder extends DtoBuilder<EtherNetIPNetworkConfiguration, EtherNetIPNetworkConfigurationDto> {

	/**
	 * Passed to each configuration built from XML, so all of them belong to this model.
	 */
	private IDeviceModel deviceModel;	
	
	public EtherNetIPNetworkConfigurationDtoBuilder(IDeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}

	@Override
	public Class<EtherNetIPNetworkConfigurationDto> getDtoClass() {
		return EtherNetIPNetworkConfigurationDto.class;
	}

	@Override
	public EtherNetIPNetworkConfigurationDto buildDto(EtherNetIPNetworkConfiguration domainObject) {
		IEtherNetIPNetworkConfiguration conf =  domainObject;
		EtherNetIPNetworkConfigurationDto ethernetIpPNetworkConfigurationDto = new EtherNetIPNetworkConfigurationDto();
		ethernetIpPNetworkConfigurationDto.setIpAddress(conf.getIpAddress());
		ethernetIpPNetworkConfigurationDto.setIpAddressEnabled(conf.isIpAddressEnabled());
		ethernetIpPNetworkConfigurationDto.setGateway(conf.getGateway());
		ethernetIpPNetworkConfigurationDto.setGatewayEnabled(conf.isGatewayEnabled());
		ethernetIpPNetworkConfigurationDto.setNetmask(conf.getNetmask());
		ethernetIpPNetworkConfigurationDto.setNetmaskEnabled(conf.isNetmaskEnabled());
		ethernetIpPNetworkConfigurationDto.setAutonegEnabled(conf.isAutonegEnabled());
		ethernetIpPNetworkConfigurationDto.setBootpEnabled(conf.isBootpEnabled());
		ethernetIpPNetworkConfigurationDto.setDhcpEnabled(conf.isDhcpEnabled());
		ethernetIpPNetworkConfigurationDto.setFullDuplexEnabled(conf.isFullDuplexEnabled());
		ethernetIpPNetworkConfigurationDto.set100MbitEnabled(conf.is100MbitEnabled());
		ethernetIpPNetworkConfigurationDto.setAddressConflictEnabled(conf.isAddressConflictEnabled());
		ethernetIpPNetworkConfigurationDto.setIsFiberOpticUsed(conf.isFiberOpticUsed());
		return ethernetIpPNetworkConfigurationDto;
	}

	@Override
	public EtherNetIPNetworkConfiguration buildDomainObject(EtherNetIPNetworkConfigurationDto dto, DomainObjectContext context) {
		// A new configuration is built on each call rather than filling one taken from the model.
		EtherNetIPNetworkConfiguration netConf = new EtherNetIPNetworkConfiguration(deviceModel);
		netConf.setDhcpEnabled(dto.isDhcpEnabled());
		netConf.setBootpEnabled(dto.isBootpEnabled());
		netConf.setIpAddress(dto.getIpAddress());
		netConf.setIpAddressEnabled(dto.isIpAddressEnabled());
		netConf.setNetmask(dto.getNetmask());
		netConf.setNetmaskEnabled(dto.isNetmaskEnabled());
		netConf.setGateway(dto.getGateway());
		netConf.setGatewayEnabled(dto.isGatewayEnabled());
		netConf.set100MbitEnabled(dto.is100MbitEnabled());
		netConf.setAutonegEnabled(dto.isAutonegEnabled());
		netConf.setFullDuplexEnabled(dto.isFullDuplexEnabled());
		netConf.setAddressConflictEnabled(dto.isAddressConflictEnabled());
		netConf.setFiberOpticUsed(dto.isFiberOpticUsed());
		
		// Checked on the configuration after the copy, so the test sees whatever its setter kept;
		// if a file lacking the ipAddress attribute leaves it null, the message "Wrong IP
		// Address." is added.
		if (netConf.getIpAddress() == null) {
			buildDomainObjectErrors.add("Wrong IP Address.");
		}
		
		// Only the address and netmask are checked; a missing gateway adds no error. Errors do not
		// stop the build, so callers must read the error list to detect these problems.
		if (netConf.getNetmask() == null) {
			buildDomainObjectErrors.add("Wrong Netmask.");
		}
		
		return netConf;		
	}
}
