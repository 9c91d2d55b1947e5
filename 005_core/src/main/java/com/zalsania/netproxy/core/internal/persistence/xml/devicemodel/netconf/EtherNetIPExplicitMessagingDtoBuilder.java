/*
 * Converts the explicit messaging object to and from its DTO by handing each mapping to one shared
 * EtherNetIPExplicitMessageMappingDtoBuilder. Reading does not create a new messaging object. It
 * fills the one the device model already holds and gathers the nested builder's errors into this
 * builder's list.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.internal.DeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPExplicitMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EtherNetIPExplicitMessagingDtoBuilder extends DtoBuilder<EtherNetIPExplicitMessaging, EtherNetIPExplicitMessagingDto> {

	/**
	 * Static, so every instance of this builder shares its error list, which is why
	 * buildDomainObject clears it before use.
	 */
	private static final EtherNetIPExplicitMessageMappingDtoBuilder MAPPING_BUILDER = new EtherNetIPExplicitMessageMappingDtoBuilder();
	
	private DeviceModel deviceModel;

	public EtherNetIPExplicitMessagingDtoBuilder(DeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	@Override
	public Class<EtherNetIPExplicitMessagingDto> getDtoClass() {
		return EtherNetIPExplicitMessagingDto.class;
	}

	@Override
	public EtherNetIPExplicitMessagingDto buildDto(EtherNetIPExplicitMessaging domainObject) {
		EtherNetIPExplicitMessagingDto dto = new EtherNetIPExplicitMessagingDto();
		// Copies the mapping array into a list, the form that buildDtoList takes.
		List<IEtherNetIPExplicitMessageMapping> list = new ArrayList<IEtherNetIPExplicitMessageMapping>(Arrays.asList(domainObject.getMappings()));
		dto.setMappings(buildDtoList(list, MAPPING_BUILDER));
		return dto;
	}

	@Override
	public EtherNetIPExplicitMessaging buildDomainObject(EtherNetIPExplicitMessagingDto dto, DomainObjectContext context) {
		MAPPING_BUILDER.clearBuildDomainObjectErrors();	
		// The model's acyclic messaging must be an EtherNetIPExplicitMessaging for this cast; its
		// mappings are replaced below, not merged.
		EtherNetIPExplicitMessaging messaging = (EtherNetIPExplicitMessaging) deviceModel.getAcyclicMessaging();
		List<IEtherNetIPExplicitMessageMapping> mappings = buildDomainObjectList(dto.getMappings(), MAPPING_BUILDER, context);
		messaging.setMappings(mappings.toArray(new IEtherNetIPExplicitMessageMapping[0]));
		buildDomainObjectErrors.addAll(MAPPING_BUILDER.getBuildDomainObjectErrors());
		return messaging;
	}
}
