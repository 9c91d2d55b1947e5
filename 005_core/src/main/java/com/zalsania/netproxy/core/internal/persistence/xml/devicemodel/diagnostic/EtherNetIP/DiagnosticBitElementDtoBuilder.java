package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.convertion.internal.ElementValueToStringConverter;
import com.zalsania.netproxy.core.convertion.internal.StringToElementValueConverter;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.internal.diagnostic.EthernetIP.EthernetIPDiagnosticBitElement;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

/**
 * 
 * Builder class in order to create a DiagnosticBitElementDto out of a DiagnosticBitElement or vice versa.
 * 
 *
 */
public class DiagnosticBitElementDtoBuilder extends
		DtoBuilder<IEtherNetIPDiagnosticBitElement, DiagnosticBitElementDto> {

	/** Reference of IEtherNetIPDiagnosticConfiguration */
	private IEtherNetIPDiagnosticConfiguration config;

	
	/**
	 * Constructor of DiagnosticBitElementDtoBuilder.
	 * 
	 * @param config
	 *            IEtherNetIPDiagnosticConfiguration as reference
	 */
	public DiagnosticBitElementDtoBuilder(IEtherNetIPDiagnosticConfiguration config) {
		this.config = config;
	}

	/**
	 * Gets the class of the 'Dto'.
	 * 
	 * @return class of the 'Dto'.
	 */
	@Override
	public Class<DiagnosticBitElementDto> getDtoClass() {
		return DiagnosticBitElementDto.class;
	}

	/**
	 * Builds a data transfer object with the domain oblect as input parameter.
	 * 
	 * @param domainObject
	 *            IEtherNetIPDiagnosticBitElement stores the domain object
	 * 
	 * @return DiagnosticBitElementDto
	 */
	@Override
	public DiagnosticBitElementDto buildDto(IEtherNetIPDiagnosticBitElement domainObject) {
		DiagnosticBitElementDto dto = new DiagnosticBitElementDto();
		ElementValueToStringConverter converter = new ElementValueToStringConverter();

		// The index is copied as it is; loading assigns values by position in the list, not by
		// this index.
		dto.setIndex(domainObject.getIndex());

		String value = null;

		// A null value stays null so the DTO carries no value text instead of converter output.
		if (domainObject.getValue() != null) {
			value = converter.convert(domainObject.getValue());
		}

		dto.setValue(value);

		return dto;
	}

	/**
	 * Builds a domain object with the data transfer object as input parameter.
	 * 
	 * @param dto
	 *            DiagnosticBitElementDto stores the data
	 * @param context
	 *            domain object context
	 * 
	 * @return IEtherNetIPDiagnosticBitElement
	 */
	@Override
	public IEtherNetIPDiagnosticBitElement buildDomainObject(DiagnosticBitElementDto dto, DomainObjectContext context) {
		// Stored bit values are always read back as word type, whatever type the element had when
		// it was written.
		StringToElementValueConverter converter = new StringToElementValueConverter(DataType.TYPE_WORD, 1);
		// Every element built here is tied to the configuration given to the constructor, not to
		// one looked up from the DTO.
		EthernetIPDiagnosticBitElement element = new EthernetIPDiagnosticBitElement(this.config);

		element.setIndex(dto.getIndex());
		ElementValue value = null;

		if (dto.getValue() != null) {
			value = converter.convert(dto.getValue());
		}

		element.setValue(value);

		return element;
	}

}
