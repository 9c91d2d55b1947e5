package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.convertion.internal.ElementValueToStringConverter;
import com.zalsania.netproxy.core.convertion.internal.StringToElementValueConverter;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescription;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescriptionManager;
import com.zalsania.netproxy.core.devicemodel.internal.diagnostic.EthernetIP.EthernetIPDiagnosticDescription;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

/**
 * 
 * DiagnosticDescriptionDtoBuilder is a builder class for DiagnosticDescriptionDtos to create a XML-configuration file for ENIP.
 *
 */
public class DiagnosticDescriptionDtoBuilder
		extends DtoBuilder<IEtherNetIPDiagnosticDescription, DiagnosticDescriptionDto> {

	/** Reference of IEtherNetIPDiagnosticDescriptionManager */
	private IEtherNetIPDiagnosticDescriptionManager descriptionManager;
	
	/**
	 * Constructor of the DiagnosticDescriptionDtoBuilder.
	 * 
	 * @param descriptionManager
	 *            IEtherNetIPDiagnosticDescriptionManager
	 */
	public DiagnosticDescriptionDtoBuilder(IEtherNetIPDiagnosticDescriptionManager descriptionManager) {
		this.descriptionManager = descriptionManager;
	}

	/**
	 * Gets the class of the created data transfer object.
	 * 
	 * @return Class&lt;DiagnosticDescriptionDto&gt;
	 */
	@Override
	public Class<DiagnosticDescriptionDto> getDtoClass() {
		return DiagnosticDescriptionDto.class;
	}

	/**
	 * Builds the data transfer object from the corresponding domain object.
	 * 
	 * @param domainObject
	 *            to build the data transfer object from
	 * 
	 * @return the data transfer object.
	 */
	@Override
	public DiagnosticDescriptionDto buildDto(IEtherNetIPDiagnosticDescription domainObject) {
		DiagnosticDescriptionDto dto = new DiagnosticDescriptionDto();

		ElementValueToStringConverter converter = new ElementValueToStringConverter();

		// The value is stored as converter text next to the description; both are read back
		// unchanged apart from the value's type.
		dto.setValue(converter.convert(domainObject.getValue()));
		dto.setDescription(domainObject.getDescription());

		return dto;
	}

	/**
	 * Builds the domain object from the corresponding data transfer object.
	 * 
	 * @param dto
	 *            to build the domain object from
	 * @param context
	 *            the domain object context
	 * 
	 * @return the domain object.
	 */
	@Override
	public IEtherNetIPDiagnosticDescription buildDomainObject(DiagnosticDescriptionDto dto,
			DomainObjectContext context) {
		// Description values are always read back as word type, the same as diagnostic bit values.
		StringToElementValueConverter converter = new StringToElementValueConverter(DataType.TYPE_WORD, 1);

		// The description manager from the constructor is handed to every description built here.
		EthernetIPDiagnosticDescription description = new EthernetIPDiagnosticDescription(
				converter.convert(dto.getValue()),
				descriptionManager);
		description.setDescription(dto.getDescription());

		return description;
	}

}
