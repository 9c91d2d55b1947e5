/*
 * Converts connection settings to and from their DTO field by field, with no lookups and no error
 * reporting. Each direction creates a fresh object, so the DTO and the domain object are separate
 * after a build.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPConnectionSettings;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

public class EtherNetIPConnectionSettingsDtoBuilder extends DtoBuilder<EtherNetIPConnectionSettings, EtherNetIPConnectionSettingsDto> {
	
	@Override
	public Class<EtherNetIPConnectionSettingsDto> getDtoClass() {
		return EtherNetIPConnectionSettingsDto.class;
	}

	@Override
	public EtherNetIPConnectionSettingsDto buildDto(EtherNetIPConnectionSettings domainObject) {
		EtherNetIPConnectionSettingsDto dto = new EtherNetIPConnectionSettingsDto();
		dto.setName(domainObject.getName());
		dto.setExclusiveOwner(domainObject.getExclusiveOwner());
		dto.setInputOnly(domainObject.getInputOnly());
		dto.setListenOnly(domainObject.getListenOnly());
		return dto;
	}

	@Override
	public EtherNetIPConnectionSettings buildDomainObject(EtherNetIPConnectionSettingsDto dto, DomainObjectContext context) {
		// The context is not consulted because the DTO carries everything needed; a file with no
		// name attribute leaves the DTO's name null, and that null is copied as is.
		EtherNetIPConnectionSettings settings = new EtherNetIPConnectionSettings();
		settings.setName(dto.getName());
		settings.setExclusiveOwner(dto.isExclusiveOwner());
		settings.setInputOnly(dto.isInputOnly());
		settings.setListenOnly(dto.isListenOnly());
		return settings;
	}
}
