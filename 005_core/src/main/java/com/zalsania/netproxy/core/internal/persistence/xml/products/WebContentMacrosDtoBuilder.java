/*
 * Converts one web content macro, a macro name and the text it expands to, between domain and DTO
 * form by copying both strings. ProductDtoBuilder holds one shared instance, and the builder keeps
 * no state, so one instance can serve every product.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.products;

import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.internal.WebContentMacros;

/**
 * Creates instances of {@link WebContentMacros} based on {@link WebContentMacrosDto} and vice versa.
 */
public class WebContentMacrosDtoBuilder extends DtoBuilder<IWebContentMacros, WebContentMacrosDto>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public Class<WebContentMacrosDto> getDtoClass()
    {
        return WebContentMacrosDto.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WebContentMacrosDto buildDto(IWebContentMacros domainObject)
    {
        // The DTO setters store both strings as given, null included.
        final WebContentMacrosDto webContentMacrosDto = new WebContentMacrosDto();
        webContentMacrosDto.setMacros(domainObject.getMacros());
        webContentMacrosDto.setExpandsTo(domainObject.getExpandsTo());
        return webContentMacrosDto;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IWebContentMacros buildDomainObject(WebContentMacrosDto dto, DomainObjectContext context)
    {
        // Each DTO yields its own new WebContentMacros, so loaded macros never share an instance.
        final WebContentMacros webContentMacros = new WebContentMacros();
        webContentMacros.setMacros(dto.getMacros());
        webContentMacros.setExpandsTo(dto.getExpandsTo());
        return webContentMacros;
    }
}
