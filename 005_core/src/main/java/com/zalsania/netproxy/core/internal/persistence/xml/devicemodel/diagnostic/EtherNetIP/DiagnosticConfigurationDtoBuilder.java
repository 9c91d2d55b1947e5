package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * DiagnosticConfigruationDtoBuilder is a builder class for IEtherNetIPDiagnosticConfiguation. In order to persist the XML-config.
 *
 */
public class DiagnosticConfigurationDtoBuilder extends
		DtoBuilder<IEtherNetIPDiagnosticConfiguration, DiagnosticConfigurationDto> {

	/** Builder for the container holding the bit element dtos */
	private static final DiagnosticBitElementDtoContainerDtoBuilder CONTAINER_BUILDER = new DiagnosticBitElementDtoContainerDtoBuilder();

	/** Stores the deviceModel */
	private IDeviceModel deviceModel;

	
	/**
	 * Constructor for the DiagnoisticConfigurationDtoBuilder, with the device model.
	 * 
	 * @param deviceModel
	 *            IDeviceModel
	 */
	public DiagnosticConfigurationDtoBuilder(IDeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}

	/**
	 * Gets the class of the created data transfer object.
	 * 
	 * @return Class&lt;DiagnosticConfigurationDto&gt;.
	 */
	@Override
	public Class<DiagnosticConfigurationDto> getDtoClass() {
		return DiagnosticConfigurationDto.class;
	}

	/**
	 * Building the dto with the domain object as input value.
	 * 
	 * @param domainObject
	 *            to build the data transfer object
	 * 
	 * @return the data transfer object
	 */
	@Override
	public DiagnosticConfigurationDto buildDto(IEtherNetIPDiagnosticConfiguration domainObject) {
		DiagnosticConfigurationDto dto = new DiagnosticConfigurationDto();
		// The bit builder ties each bit element to this configuration.
		DiagnosticBitElementDtoBuilder bitElementBuilder = new DiagnosticBitElementDtoBuilder(domainObject);

		List<IEtherNetIPDiagnosticBitElement> list = new ArrayList<>(Arrays.asList(domainObject.getElements()));
		DiagnosticBitElementDtoContainer container = new DiagnosticBitElementDtoContainer();

		// The bit DTOs keep the order of getElements(), which loading relies on to match values by
		// position.
		container.setDtoElements(buildDtoList(list, bitElementBuilder).toArray(new DiagnosticBitElementDto[0]));
		// The shared container builder holds no fields, so one instance serves every call.
		dto.setElements(CONTAINER_BUILDER.buildDto(container));

		dto.setObjectId(domainObject.getInstanceElement().getInstance().getObject().getId());
		dto.setInstanceIndex(domainObject.getInstanceElement().getInstance().getIndex());

		// indexOf compares with equals and gives -1 if the instance element is not in the
		// instance's element array; findConfig compares against this same number.
		int elementIndex = Arrays.asList(domainObject.getInstanceElement().getInstance().getElements())
				.indexOf(domainObject.getInstanceElement());
		dto.setElementIndex(elementIndex);

		return dto;
	}

	/**
	 * Building the domain object with the dto object as input value.
	 * 
	 * @param dto
	 *            to build the domain object from
	 * @param context
	 *            domain object context
	 * 
	 * @return domain object
	 */
	@Override
	public IEtherNetIPDiagnosticConfiguration buildDomainObject(DiagnosticConfigurationDto dto,
			DomainObjectContext context) {
		// Configurations are never created from the file; a DTO that matches no configuration in
		// the device model is skipped and null is returned.
		IEtherNetIPDiagnosticConfiguration foundConfig = findConfig(dto);

		if (foundConfig != null) {
			DiagnosticBitElementDtoBuilder bitElementBuilder = new DiagnosticBitElementDtoBuilder(foundConfig);
			DiagnosticBitElementDtoContainer container = CONTAINER_BUILDER
					.buildDomainObject(dto.getElements(), context);

			List<DiagnosticBitElementDto> bitElementDtoList = new ArrayList<>(
					Arrays.asList(container.getDtoElements()));

			// The built bit elements are only carriers for their values; only the values are
			// transferred below.
			List<IEtherNetIPDiagnosticBitElement> bitElementList = buildDomainObjectList(bitElementDtoList,
					bitElementBuilder, context);

			IEtherNetIPDiagnosticBitElement[] elements = foundConfig.getElements();

			// Values are copied by position. With 16 elements and 10 stored bits, elements 0 to 9
			// get the stored values and 10 to 15 keep their current ones. Stored bits beyond the
			// element count are ignored.
			for (int i = 0; i < elements.length; i++) {
				if (i < bitElementList.size()) {
					elements[i].setValue(bitElementList.get(i).getValue());
				}
			}
		}
		return foundConfig;
	}

	/**
	 * Finds the configuration of the device model that matches the object id, instance index and element index of
	 * the dto.
	 * 
	 * @param dto
	 *            DiagnosticConfigurationDto
	 * 
	 * @return config IEtherNetIPDiagnositcConfiguration, or null if none matches
	 */
	private IEtherNetIPDiagnosticConfiguration findConfig(DiagnosticConfigurationDto dto) {

		IDiagnosticConfiguration diag = deviceModel.getDiagnosticConfiguration();
		IEtherNetIPDiagnosticConfiguration retVal = null;

		// Any other kind of diagnostic configuration yields null.
		if (diag instanceof IEtherNetIPDiagnosticConfigurationManager) {
			IEtherNetIPDiagnosticConfigurationManager mngr = (IEtherNetIPDiagnosticConfigurationManager) diag;

			// The loop does not stop at a match, so if several configurations share the same key,
			// the last one wins.
			for (IEtherNetIPDiagnosticConfiguration config : (IEtherNetIPDiagnosticConfiguration[]) mngr
					.getDiagElements()) {
				IInstance instance = config.getInstanceElement().getInstance();

				if (instance.getObject().getId() == dto.getObjectId()
						&& instance.getIndex() == dto.getInstanceIndex()) {
					// The element index is computed the same way as in buildDto so both sides
					// agree, including the -1 case.
					int elementIndex = Arrays.asList(instance.getElements())
							.indexOf(config.getInstanceElement());

					if (elementIndex == dto.getElementIndex()) {
						retVal = config;
					}
				}
			}

			return retVal;
		}
		return retVal;

	}

}
