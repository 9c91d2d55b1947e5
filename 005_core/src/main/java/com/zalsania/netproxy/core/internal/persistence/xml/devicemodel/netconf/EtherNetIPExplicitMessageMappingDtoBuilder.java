/*
 * Converts explicit message mappings to and from XML DTOs. Writing fills the target location
 * through the base class and turns the class ID into text. Reading searches the model variant
 * taken from the context for the stored object id, instance index and element index. It binds the
 * mapping to the matching instance or element, and records an error when none matches.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.convertion.internal.ElementValueToStringConverter;
import com.zalsania.netproxy.core.convertion.internal.StringToElementValueConverter;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;

public class EtherNetIPExplicitMessageMappingDtoBuilder extends AcyclicMappingDtoBuilder<IEtherNetIPExplicitMessageMapping, EtherNetIPExplicitMessageMappingDto> {

	@Override
	public Class<EtherNetIPExplicitMessageMappingDto> getDtoClass() {
		return EtherNetIPExplicitMessageMappingDto.class;
	}
	
	@Override
	public EtherNetIPExplicitMessageMappingDto buildDto(IEtherNetIPExplicitMessageMapping domainObject) {
		EtherNetIPExplicitMessageMappingDto dto = new EtherNetIPExplicitMessageMappingDto();
		super.buildDto(domainObject, dto);
		ElementValueToStringConverter converter = new ElementValueToStringConverter();
		dto.setCipClassID(converter.convert(domainObject.getCipClassID()));
		dto.setCipInstance(domainObject.getCipInstance());
		dto.setAttribute(domainObject.getAttribute());
		dto.setService(domainObject.getService());		
		return dto;
	}

	@Override
	public EtherNetIPExplicitMessageMapping buildDomainObject(EtherNetIPExplicitMessageMappingDto dto, DomainObjectContext context) {
		// The context must carry the variant under the key "modelVariant"; its instances are the
		// only targets searched.
		IModelVariant variant = context.getProperty("modelVariant", IModelVariant.class);
		EtherNetIPExplicitMessageMapping mapping = new EtherNetIPExplicitMessageMapping();
		boolean found = false;
		for (IInstance instance : variant.getInstances()) {
			if (instance.getObject().getId() == dto.getObjectId() && instance.getIndex() == dto.getInstanceIndex()) {
				if (dto.getElementIndex() == null || dto.getElementIndex() == -1) {
					mapping.setInstance(instance);
					found = true;
					break;
				} else if (instance.getElements().length > dto.getElementIndex()) {
					mapping.setElement(instance.getElements()[dto.getElementIndex()]);
					found = true;
					break;
				}
			}
		}
		// When nothing matched, no instance or element is set, yet the mapping is still returned
		// with its remaining fields filled. The %08X format prints object id 16 as 00000010.
		if (!found) {
			// an element index of -1 marks a mapping of a whole instance
			if (dto.getElementIndex() == null || dto.getElementIndex() == -1) {
				buildDomainObjectErrors.add(String.format("Explicit message mapping : Instance [0x%08X/%d] does not exist.", dto.getObjectId(), dto.getInstanceIndex()));				
			} else {
				buildDomainObjectErrors.add(String.format("Explicit message mapping : Element [0x%08X/%d/%d] does not exist.", dto.getObjectId(), dto.getInstanceIndex(), dto.getElementIndex()));
			}			
		}
		// Parses the stored class ID as one value of type TYPE_WORD, the reverse of the text
		// conversion done in buildDto.
		StringToElementValueConverter converter = new StringToElementValueConverter(DataType.TYPE_WORD, 1);
		mapping.setCipClassID(converter.convert(dto.getCipClassID()));
		mapping.setCipInstance(dto.getCipInstance());
		mapping.setAttribute(dto.getAttribute());
		mapping.setService(dto.getService());
		return mapping;
	}	
}
