/*
 * Turns an Instance into an InstanceDto for XML and back. Writing copies the object ID, name and
 * editable flag, and hands the elements to InstanceElementDtoBuilder. Reading starts from the
 * elements the new Instance already has and pairs them by index with the stored element DTOs. It
 * then copies onto them only the overridden values, the units and the limits. Problems found while
 * reading are added to buildDomainObjectErrors instead of being thrown.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.application;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.internal.Instance;
import com.zalsania.netproxy.core.application.objects.internal.InstanceElement;
import com.zalsania.netproxy.core.convertion.internal.StringToElementValueConverter;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: DtoBuilder which transforms {@link Instance} to it's DTO.
 *
 */
public class InstanceDtoBuilder extends DtoBuilder<Instance, InstanceDto> {

	/**
	 * One builder is shared by every InstanceDtoBuilder for the element DTOs.
	 */
	private static final InstanceElementDtoBuilder INSTANCE_ELEMENT_BUILDER = new InstanceElementDtoBuilder();
	
	@Override
	public Class<InstanceDto> getDtoClass() {
		return InstanceDto.class;
	}

	@Override
	public InstanceDto buildDto(Instance domainObject) {
		InstanceDto dto = new InstanceDto();
		dto.setObjectId(domainObject.getObject().getId());
		dto.setName(domainObject.getName());
		dto.setEditable(domainObject.isEditable());
		
		// create list of InstanceElement dtos
		List<InstanceElement> list = new ArrayList<InstanceElement>();
		for (IInstanceElement elem : domainObject.getElements()) {
			// Each element must be an InstanceElement, or this cast throws ClassCastException.
			list.add((InstanceElement) elem);
		}
		dto.setElements(buildDtoList(list, INSTANCE_ELEMENT_BUILDER));

		return dto;
	}

	@Override
	public Instance buildDomainObject(InstanceDto dto, DomainObjectContext context) {
		// The object definition is not bound to XML, so it must be set on the DTO before this
		// call.
		Instance instance = new Instance(dto.getObject());
		instance.setName(dto.getName());
		instance.setEditable(dto.isEditable());
		if (dto.getElements() == null) {
			return instance;
		}
		IInstanceElement[] elements = instance.getElements(); // created from ObjectDefinition
		InstanceElementDto[] elementsDtos = dto.getElements().toArray(new InstanceElementDto[0]); // from the DTO for comparison
		
		// A count mismatch is only recorded; the loop below still fills up to the shorter of the
		// two lengths.
		if (elements.length != elementsDtos.length)
			buildDomainObjectErrors.add("Elements count between object and instance mismatch.");
		
		// map the overridden (custom) values
		for (int i = 0; i < elements.length && i < elementsDtos.length; ++i) {
			if (elementsDtos[i].getOverriden()) {
				// Overridden values are converted with the element's full count, while min and max
				// below are converted as single values.
				StringToElementValueConverter converter = new StringToElementValueConverter(elements[i].getObjectElement().getType(), elements[i].getObjectElement().getCount());
				elements[i].setValue(converter.convert(elementsDtos[i].getValue()));
				// A null result means the stored text did not convert, and the error message names
				// the element index.
				if (elements[i].getValue() == null) {
					buildDomainObjectErrors.add(String.format("Element %d has wrong format.", i));
				}
			}
			elements[i].setUnit(elementsDtos[i].getUnit()!=null?elementsDtos[i].getUnit():"");
			StringToElementValueConverter converter = new StringToElementValueConverter(elements[i].getObjectElement().getType(), 1);
			// Missing or empty limits become null.
			ElementValue min = (elementsDtos[i].getMin() != null && !elementsDtos[i].getMin().isEmpty() ?converter.convert(elementsDtos[i].getMin()):null);
			elements[i].setMin(min);
			ElementValue max = (elementsDtos[i].getMax() != null && !elementsDtos[i].getMax().isEmpty() ?converter.convert(elementsDtos[i].getMax()):null);
			elements[i].setMax(max);
		}
		return instance;
	}
}
