/*
 * Converts an OPC UA element to its DTO by taking the object id and index from the element's
 * instance and copying the write flag. The element's instance and its object must be non-null,
 * since both are dereferenced. On load, the write flags are restored by
 * OPCUAConfigurationDtoBuilder, which matches instances through the variant.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.opcua;

import com.zalsania.netproxy.core.devicemodel.opcua.internal.OPCUAElement;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

public class OPCUAElementDtoBuilder extends DtoBuilder<OPCUAElement, OPCUAElementDto>
{
    @Override
    public Class<OPCUAElementDto> getDtoClass() {
        return OPCUAElementDto.class;
    }

    @Override
    public OPCUAElementDto buildDto(OPCUAElement domainObject)
    {
        OPCUAElementDto dto = new OPCUAElementDto();
        dto.setObjectId(domainObject.getInstance().getObject().getId());
        dto.setInstance(domainObject.getInstance().getIndex());
        dto.setWrite(domainObject.isWrite());

        return dto;
    }

    @Override
    public OPCUAElement buildDomainObject(OPCUAElementDto dto, DomainObjectContext context)
    {
        return null;
    }
}
