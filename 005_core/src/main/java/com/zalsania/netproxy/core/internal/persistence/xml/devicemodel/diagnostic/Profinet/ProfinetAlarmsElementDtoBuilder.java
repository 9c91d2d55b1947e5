/*
 * Maps one PROFINET alarm entry between its domain object and its XML DTO field by field. Slot and
 * subslot travel as decimal strings in the XML and as ints in the domain object.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.Profinet;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.core.devicemodel.internal.diagnostic.profinet.ProfinetAlarmsElement;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

public class ProfinetAlarmsElementDtoBuilder extends DtoBuilder<IProfinetAlarmsElement, ProfinetAlarmsElementDto> {

    @Override
    public Class<ProfinetAlarmsElementDto> getDtoClass() {
        return ProfinetAlarmsElementDto.class;
    }

    @Override
    public ProfinetAlarmsElementDto buildDto(IProfinetAlarmsElement domainObject) {
        ProfinetAlarmsElementDto dto = new ProfinetAlarmsElementDto();
        dto.setChannelType(domainObject.getChannel());
        dto.setChannelNumber(domainObject.getChannelNumber());
        dto.setErrorType(domainObject.getErrorType());
        dto.setSeverityLevel(domainObject.getSeverityLevel());
        dto.setDataType(domainObject.getDataType());
        dto.setDirection(domainObject.getDirection());
        // Slot numbers are written as decimal text, so slot 3 becomes the attribute value "3".
        dto.setSlot(String.format("%d", domainObject.getSlot()));
        dto.setSubslot(String.format("%d", domainObject.getSubslot()));
        return dto;
    }

    @Override
    public IProfinetAlarmsElement buildDomainObject(ProfinetAlarmsElementDto dto, DomainObjectContext context) {
        ProfinetAlarmsElement alarmsElement = new ProfinetAlarmsElement();
        alarmsElement.setChannel(dto.getChannelType());
        alarmsElement.setChannelNumber(dto.getChannelNumber());
        alarmsElement.setErrorType(dto.getErrorType());
        alarmsElement.setSeverityLevel(dto.getSeverityLevel());
        // Data type and direction are optional attributes; when either is absent, the new element
        // keeps whatever its constructor set.
        if (dto.getDataType() != null) {
            alarmsElement.setDataType(dto.getDataType());
        }
        if (dto.getDirection() != null) {
            alarmsElement.setDirection(dto.getDirection());
        }
        // -1 marks a slot or subslot that could not be read.
        int slot = -1;
        int subslot = -1;

        // Integer.parseInt throws NumberFormatException for text such as "x1" and for a missing
        // attribute (null), so either case leaves the value at -1, while "5" yields 5.
        try {
            slot = Integer.parseInt(dto.getSlot());
        } catch (NumberFormatException e) {
        }
        try {
            subslot = Integer.parseInt(dto.getSubslot());
        } catch (NumberFormatException e) {
        }

        alarmsElement.setSlot(slot);
        alarmsElement.setSubslot(subslot);
        return alarmsElement;
    }

}
