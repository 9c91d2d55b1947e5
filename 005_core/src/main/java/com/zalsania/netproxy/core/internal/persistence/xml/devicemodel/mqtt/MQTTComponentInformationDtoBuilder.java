/*
 * Copies MQTTComponentInformation field by field into its DTO for saving, and back into a new
 * domain object when loading. Neither direction does any lookup or validation, so the six values
 * survive the round trip exactly as given.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.mqtt;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTComponentInformation;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

public class MQTTComponentInformationDtoBuilder extends DtoBuilder<MQTTComponentInformation, MQTTComponentInformationDto> {

    /**
     * Returns the DTO type that this builder pairs with the domain type.
     */
    @Override
    public Class<MQTTComponentInformationDto> getDtoClass() {
        return MQTTComponentInformationDto.class;
    }

    @Override
    public MQTTComponentInformationDto buildDto(MQTTComponentInformation domainObject) {
        MQTTComponentInformationDto dto = new MQTTComponentInformationDto();
        dto.setUseDefault(domainObject.isUseDefault());
        dto.setUseVendorInformation(domainObject.isUseVendorInformation());
        dto.setVendorName(domainObject.getVendorName());
        dto.setComponentName(domainObject.getComponentName());
        dto.setSoftwareVersion(domainObject.getSoftwareVersion());
        dto.setBuildTimestamp(domainObject.getBuildTimestamp());
        return dto;
    }

    /**
     * A null DTO yields null rather than an empty object, for example when the XML has no
     * component info element and JAXB leaves the field null. MQTTManagerDtoBuilder passes that
     * null straight to setComponentInfo.
     */
    @Override
    public MQTTComponentInformation buildDomainObject(MQTTComponentInformationDto dto, DomainObjectContext context) {
        if (dto == null) {
            return null;
        }
        MQTTComponentInformation componentInfo = new MQTTComponentInformation();
        componentInfo.setUseDefault(dto.isUseDefault());
        componentInfo.setUseVendorInformation(dto.isUseVendorInformation());
        componentInfo.setVendorName(dto.getVendorName());
        componentInfo.setComponentName(dto.getComponentName());
        componentInfo.setSoftwareVersion(dto.getSoftwareVersion());
        componentInfo.setBuildTimestamp(dto.getBuildTimestamp());
        return  componentInfo;
    }
}
