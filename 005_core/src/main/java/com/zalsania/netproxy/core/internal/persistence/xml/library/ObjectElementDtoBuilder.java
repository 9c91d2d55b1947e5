/*
 * Converts single object elements between domain and DTO form, turning the typed default value
 * into a string on save and back into a typed value on load. Loading expects the DTO's parent
 * definition to be set already, as ObjectDefinitionDtoBuilder does. Whatever the converter
 * returns, null included, becomes the default, and that caller reports a null default as an error.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.library;

import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.library.internal.ObjectElement;
import com.zalsania.netproxy.core.convertion.internal.ElementValueToStringConverter;
import com.zalsania.netproxy.core.convertion.internal.StringToElementValueConverter;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;
import com.zalsania.netproxy.core.validation.internal.ObjectElementValidator;

/**
 * Creates instances of {@link ObjectElement} based on {@link ObjectElementDto} and vice versa.
 */
public class ObjectElementDtoBuilder extends DtoBuilder<IObjectElement, ObjectElementDto>
{
    @Override
    public Class<ObjectElementDto> getDtoClass()
    {
        return ObjectElementDto.class;
    }

    @Override
    public ObjectElementDto buildDto(IObjectElement objectElement)
    {
        final ObjectElementDto dto = new ObjectElementDto();
        dto.setObjectDefinition(objectElement.getObjectDefinition());
        dto.setName(objectElement.getName());
        dto.setDescription(objectElement.getDescription());
        dto.setVariableName(objectElement.getVariableName());
        dto.setType(objectElement.getType());
        dto.setCount(objectElement.getCount());
        // A new converter per call turns the typed default value into the string stored in the
        // elementValue attribute.
        ElementValueToStringConverter converter = new ElementValueToStringConverter();
        dto.setDefaultValue(converter.convert(objectElement.getDefaultValue()));
        dto.setElementAttributes(objectElement.getAttributes());
        return dto;
    }

    @Override
    public IObjectElement buildDomainObject(ObjectElementDto dto, DomainObjectContext context)
    {
        final String strDefaultValue = dto.getDefaultValue();
        // The element is built first because the converter below needs its type and count; the
        // description arrives as an empty string when the DTO has none.
        final ObjectElement objectElement = new ObjectElement(dto.getObjectDefinition(), dto.getName(),
                dto.getVariableName(), dto.getDescription(), dto.getType(), dto.getCount(), dto.getAttributes(),
                new ObjectElementValidator());
        final StringToElementValueConverter converter = new StringToElementValueConverter(objectElement.getType(),
                objectElement.getCount());
        objectElement.setDefaultValue(converter.convert(strDefaultValue));
        return objectElement;
    }
}
