/*
 * Copies each Profinet network setting between the domain configuration and its DTO. On load it
 * builds a new configuration bound to the device model passed to the constructor, so that model
 * must be set before buildDomainObject is called.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

public class ProfinetNetworkConfigurationDtoBuilder
	extends DtoBuilder<ProfinetNetworkConfiguration, ProfinetNetworkConfigurationDto>
{
	/**
	 * The device model is passed to every configuration that buildDomainObject creates.
	 */
	private IDeviceModel deviceModel;


	public ProfinetNetworkConfigurationDtoBuilder(IDeviceModel deviceModel)
	{
		this.deviceModel = deviceModel;
	}


	@Override
	public Class<ProfinetNetworkConfigurationDto> getDtoClass()
	{
		return ProfinetNetworkConfigurationDto.class;
	}

	
	@Override
	public ProfinetNetworkConfigurationDto buildDto(ProfinetNetworkConfiguration domainObject)
	{
		ProfinetNetworkConfigurationDto dto = new ProfinetNetworkConfigurationDto();

		// The getter names differ between the two sides, for example is100MbitEnabled here and
		// isA100MbitEnabled on the DTO.
		dto.setA100MbitEnabled(domainObject.is100MbitEnabled());
		dto.setFullDuplexEnabled(domainObject.isFullDuplexEnabled());
		dto.setAutonegEnabled(domainObject.isAutonegEnabled());

		dto.setFiberOpticUsed(domainObject.isFiberOpticUsed());
		dto.setDiagAlarmMax(domainObject.getDiagAlarmMax());

		// Swapping is named isEnableSwapping on the domain side and swappingEnabled in the DTO.
		dto.setSwappingEnabled(domainObject.isEnableSwapping());
		
		return dto;
	}


	@Override
	public ProfinetNetworkConfiguration buildDomainObject(ProfinetNetworkConfigurationDto dto, DomainObjectContext context)
	{
		// Each call returns a new configuration rather than updating one the device model already
		// holds.
		ProfinetNetworkConfiguration configuration = new ProfinetNetworkConfiguration(deviceModel);
		
		configuration.set100MbitEnabled(dto.isA100MbitEnabled());
		configuration.setFullDuplexEnabled(dto.isFullDuplexEnabled());
		configuration.setAutonegEnabled(dto.isAutonegEnabled());

		configuration.setFiberOpticUsed(dto.isFiberOpticUsed());
		configuration.setDiagAlarmMax(dto.getDiagAlarmMax());
		
		configuration.setEnableSwapping(dto.isSwappingEnabled());

		return configuration;
	}
}
