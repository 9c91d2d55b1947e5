/*
 * Turns an InstanceElement into the DTO written inside an instance, converting its value and
 * limits to text with ElementValueToStringConverter. Reading these DTOs back is done by
 * InstanceDtoBuilder, which copies them onto the elements of a new Instance.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.application;

import com.zalsania.netproxy.core.application.objects.internal.InstanceElement;
import com.zalsania.netproxy.core.convertion.internal.ElementValueToStringConverter;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

/**
 * Description: builder for a {@link InstanceElementDto}.
 *
 */
public class InstanceElementDtoBuilder extends DtoBuilder<InstanceElement, InstanceElementDto> {

	@Override
	public Class<InstanceElementDto> getDtoClass() {
		return InstanceElementDto.class;
	}

	@Override
	public InstanceElementDto buildDto(InstanceElement domainObject) {
		InstanceElementDto dto = new InstanceElementDto();
		dto.setOverriden(domainObject.getOverriden());
		// One converter serves the value and both limits.
		ElementValueToStringConverter converter = new ElementValueToStringConverter();
		dto.setValue(converter.convert(domainObject.getValue()));
		// A missing unit is written as an empty string, while missing limits stay null so that
		// JAXB leaves those attributes out.
		dto.setUnit(domainObject.getUnit() == null ? "" : domainObject.getUnit());
		String str = (domainObject.getMin() == null ? null : converter.convert(domainObject.getMin()));
		dto.setMin(str);
		str = (domainObject.getMax() == null ? null : converter.convert(domainObject.getMax()));
		dto.setMax(str);
		return dto;
	}

	@Override
	public InstanceElement buildDomainObject(InstanceElementDto dto, DomainObjectContext context) {
		return null;
	}
}
