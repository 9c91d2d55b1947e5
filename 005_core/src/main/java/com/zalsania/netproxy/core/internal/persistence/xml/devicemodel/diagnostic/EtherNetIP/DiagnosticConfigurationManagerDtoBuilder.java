package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.internal.DeviceModel;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * DiagnosticConfigurationManagerDtoBuilder is a generic builder class that is able to build DiagnosticConfigurationDtos with DiagnosticConfigurations as input parameter and vice versa.
 *
 */
public class DiagnosticConfigurationManagerDtoBuilder extends
		DtoBuilder<IEtherNetIPDiagnosticConfigurationManager, DiagnosticConfigurationManagerDto> {

	/** Stores the deviceModel */
	private DeviceModel deviceModel;

	
	/**
	 * Constructor of DiagnosticConfigurationManagerDtoBuilder.
	 * 
	 * @param deviceModel
	 *            DeviceModel
	 */
	public DiagnosticConfigurationManagerDtoBuilder(DeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}

	/**
	 * Gets the class of the created data transfer object.
	 * 
	 * @return Class&lt;DiagnosticConfigurationManagerDto&gt;
	 */
	@Override
	public Class<DiagnosticConfigurationManagerDto> getDtoClass() {
		return DiagnosticConfigurationManagerDto.class;
	}

	/**
	 * Builds the data transfer object from the domain object.
	 * 
	 * @param domainObject
	 *            IEtherNetIPDiagnosticConfigurationManager to build the data transfer object from
	 * 
	 * @return the data transfer object.
	 */
	@Override
	public DiagnosticConfigurationManagerDto buildDto(IEtherNetIPDiagnosticConfigurationManager domainObject) {
		DiagnosticConfigurationManagerDto dto = new DiagnosticConfigurationManagerDto();

		// One configuration builder converts every diagnostic configuration of the manager, in the
		// order getDiagElements() returns them.
		DiagnosticConfigurationDtoBuilder diagnosticConfigurationDtoBuilder = new DiagnosticConfigurationDtoBuilder(
				deviceModel);

		List<IEtherNetIPDiagnosticConfiguration> configs = new ArrayList<>(
				Arrays.asList((IEtherNetIPDiagnosticConfiguration[]) domainObject.getDiagElements()));

		dto.setElementList(buildDtoList(configs, diagnosticConfigurationDtoBuilder));

		return dto;
	}

	/**
	 * Builds the domain object from the DiagnsoticConfigurationManagerDto.
	 * 
	 * @param dto
	 *            as DiagnosticConfigurationManagerDto
	 * @param context
	 *            DomainObjectContext
	 * 
	 * @return DiagnsoticManagerConfiguration as domain object
	 */
	@Override
	public IEtherNetIPDiagnosticConfigurationManager buildDomainObject(DiagnosticConfigurationManagerDto dto,
			DomainObjectContext context) {

		// The manager is never created from the file; it is always the one the device model
		// already holds, or null when that is not an EtherNet/IP manager.
		IEtherNetIPDiagnosticConfigurationManager retVal = null;
		IDiagnosticConfiguration diag = deviceModel.getDiagnosticConfiguration();

		if (dto != null && dto.getElementList() != null) {
			if (diag instanceof IEtherNetIPDiagnosticConfigurationManager) {
				retVal = (IEtherNetIPDiagnosticConfigurationManager) diag;

				DiagnosticConfigurationDtoBuilder diagnosticConfigurationDtoBuilder = new DiagnosticConfigurationDtoBuilder(
						deviceModel);

				// The returned list is not kept; the values reach the device model's existing
				// configurations through DiagnosticConfigurationDtoBuilder.buildDomainObject.
				buildDomainObjectList(dto.getElementList(), diagnosticConfigurationDtoBuilder, context);

				return retVal;
			}
		} else if (diag instanceof IEtherNetIPDiagnosticConfigurationManager) {
			retVal = (IEtherNetIPDiagnosticConfigurationManager) diag;
		}
		return retVal;
	}

}
