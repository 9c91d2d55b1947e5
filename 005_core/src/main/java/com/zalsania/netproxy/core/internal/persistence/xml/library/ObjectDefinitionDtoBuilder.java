/*
 * Converts object definitions between their domain form and the JAXB DTO form, in both directions.
 * Elements go through one shared ObjectElementDtoBuilder by way of the inherited list helpers.
 * Loading gives each element DTO its parent definition before building it and attaches every built
 * element. It then collects each element whose default value is null and, if there is any, throws
 * one NetProxyLoadException listing them all instead of returning the definition.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.library;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.library.internal.ObjectDefinition;
import com.zalsania.netproxy.core.internal.persistence.exceptions.NetProxyLoadException;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;
import com.zalsania.netproxy.core.validation.internal.ObjectDefinitionValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;

/**
 * Creates instances of {@link ObjectDefinition} based on {@link ObjectDefinitionDto} and vice versa.
 */
public class ObjectDefinitionDtoBuilder extends DtoBuilder<ObjectDefinition, ObjectDefinitionDto>
{
    /**
     * An {@link ObjectElementDtoBuilder} instance.
     */
    private static final ObjectElementDtoBuilder OBJECT_ELEMENT_BUILDER = new ObjectElementDtoBuilder();

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<ObjectDefinitionDto> getDtoClass()
    {
        return ObjectDefinitionDto.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectDefinitionDto buildDto(ObjectDefinition objectDefinition)
    {
        // Scalar fields are copied as they are; the element array is wrapped as a list so
        // buildDtoList can turn each element into an ObjectElementDto with the shared element
        // builder.
        final ObjectDefinitionDto dto = new ObjectDefinitionDto();
        dto.setId(objectDefinition.getId());
        dto.setName(objectDefinition.getName());
        dto.setTypeName(objectDefinition.getTypename());
        dto.setDescription(objectDefinition.getDescription());
        dto.setVersion(objectDefinition.getVersion());
        dto.setLabels(objectDefinition.getLabels());
        dto.setElements(buildDtoList(Arrays.asList(objectDefinition.getElements()), OBJECT_ELEMENT_BUILDER));
        return dto;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectDefinition buildDomainObject(ObjectDefinitionDto dto, DomainObjectContext context)
    {
        // A fresh validator is made for each loaded definition by e4 injection from the core
        // bundle's service context, so this call depends on NetProxyCore.getInstance() reaching a
        // bundle with a context.
        final ObjectDefinitionValidator validator = ContextInjectionFactory.make(ObjectDefinitionValidator.class,
                EclipseContextFactory.getServiceContext(NetProxyCore.getInstance().getBundle().getBundleContext()));
        final ObjectDefinition objectDefinition = new ObjectDefinition(dto.getId(), validator);
        objectDefinition.setName(dto.getName());
        objectDefinition.setTypename(dto.getTypeName());
        objectDefinition.setDescription(dto.getDescription());
        objectDefinition.setVersion(dto.getVersion());
        objectDefinition.setLabels(dto.getLabels());

        // the element DTOs get their parent definition before they are built
        if (dto.getElements() != null)
        {
            // ObjectElementDtoBuilder reads the parent from the DTO and passes it to the
            // ObjectElement constructor, so without this step every element would be built with a
            // null parent.
            for (final ObjectElementDto objectElementDto : dto.getElements())
            {
                objectElementDto.setObjectDefinition(objectDefinition);
            }
        }
        final List<String> errors = new ArrayList<>();
        final List<IObjectElement> elements = buildDomainObjectList(dto.getElements(), OBJECT_ELEMENT_BUILDER, context);
        for (int i = 0; i < elements.size(); i++)
        {
            final IObjectElement objectElement = elements.get(i);
            objectDefinition.addElement(objectElement);
            objectElement.setName(objectElement.getName());
            objectElement.setVariableName(objectElement.getVariableName());
            if (objectElement.getDefaultValue() == null)
            {
                // Errors are collected without stopping, so one load reports every bad element.
                // The id prints as eight upper-case hex digits and the zero-based index as
                // decimal: id 26 at the third element gives "Object 0x0000001A Element 2 : Wrong
                // default value format."
                errors.add(String.format("Object 0x%08X Element %d : Wrong default value format.", dto.getId(), i));
            }
        }
        if (!errors.isEmpty())
        {
            // The partly built definition is dropped here, and the caller sees only the collected
            // messages.
            throw new NetProxyLoadException(errors.toArray(new String[0]));
        }
        return objectDefinition;
    }
}
