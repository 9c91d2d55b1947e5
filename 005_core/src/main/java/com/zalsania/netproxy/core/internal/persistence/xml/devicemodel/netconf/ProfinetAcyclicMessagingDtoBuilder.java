/*
 * Converts the acyclic messaging configuration to and from its DTO by handing each mapping to one
 * shared mapping builder. On load it does not create a new messaging object. It replaces the
 * mappings of the one the device model already holds, and then copies the mapping builder's errors
 * into its own error list.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.internal.DeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet.ProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfinetAcyclicMessagingDtoBuilder
	extends DtoBuilder<ProfinetAcyclicMessaging, ProfinetAcyclicMessagingDto>
{
	/**
	 * The builder is static, so all instances of this class share it and its error list. That is
	 * why buildDomainObject clears the errors before each load.
	 */
	private static final ProfinetAcyclicMappingDtoBuilder MAPPING_BUILDER = new ProfinetAcyclicMappingDtoBuilder();

	private DeviceModel deviceModel;

	
	public ProfinetAcyclicMessagingDtoBuilder(DeviceModel deviceModel)
	{
		this.deviceModel = deviceModel;
	}
	

	@Override
	public Class<ProfinetAcyclicMessagingDto> getDtoClass()
	{
		return ProfinetAcyclicMessagingDto.class;
	}


	@Override
	public ProfinetAcyclicMessagingDto buildDto(ProfinetAcyclicMessaging domainObject)
	{
		ProfinetAcyclicMessagingDto dto = new ProfinetAcyclicMessagingDto();

		// Copies the mapping array into a list because buildDtoList takes a List.
		List<IProfinetAcyclicMapping> list = new ArrayList<IProfinetAcyclicMapping>(Arrays.asList(domainObject.getMappings()));
		dto.setMappings(buildDtoList(list, MAPPING_BUILDER));

		return dto;
	}


	@Override
	public ProfinetAcyclicMessaging buildDomainObject(ProfinetAcyclicMessagingDto dto, DomainObjectContext context)
	{
		// Clearing first keeps errors from an earlier load out of this load's results.
		MAPPING_BUILDER.clearBuildDomainObjectErrors();

		// The device model's existing messaging object is changed in place and returned, so
		// anything already holding a reference to it sees the loaded mappings.
		ProfinetAcyclicMessaging acyclicMessaging = (ProfinetAcyclicMessaging) deviceModel.getAcyclicMessaging();
		List<IProfinetAcyclicMapping> mappings = buildDomainObjectList(dto.getMappings(), MAPPING_BUILDER, context);
		acyclicMessaging.setMappings(mappings.toArray(new IProfinetAcyclicMapping[mappings.size()]));
		// Copies the errors only after all mappings are built, so failures from every entry are
		// included.
		buildDomainObjectErrors.addAll(MAPPING_BUILDER.getBuildDomainObjectErrors());
		return acyclicMessaging;
	}
}
