/*
 * Shared base for builders whose DTOs extend AcyclicMappingDto; it copies the target location from
 * a domain mapping into the DTO.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

public abstract class AcyclicMappingDtoBuilder<T1, T2 extends Dto<T1>> extends DtoBuilder<T1, T2> {

	protected void buildDto(IAcyclicMapping mapping, AcyclicMappingDto dto) {			
		dto.setObjectId(mapping.getObjectId());
		dto.setInstanceIndex(mapping.getInstanceIndex());
		// A null element index becomes -1, which the reading side treats the same as null: the
		// whole instance.
		dto.setElementIndex(mapping.getElementIndex() == null ? -1 : mapping.getElementIndex());
	}
}
