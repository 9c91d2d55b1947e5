/*
 * Converts the EtherNetIP diagnostic description manager to and from its XML DTO, handing each
 * description to a DiagnosticDescriptionDtoBuilder constructed with the manager in use. Saving
 * copies the manager's description array into the DTO list. Loading does not create a manager: it
 * looks up the one held by the device model's diagnostic configuration and merges the loaded
 * descriptions into it in place. The device model passed to the constructor must therefore already
 * carry its diagnostic configuration before loading.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescription;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescriptionManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.internal.DeviceModel;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiagnosticDescriptionManagerDtoBuilder extends
        DtoBuilder<IEtherNetIPDiagnosticDescriptionManager, DiagnosticDescriptionManagerDto> {
    /**
     * Source of the diagnostic configuration whose description manager is filled on load; building
     * DTOs does not use it.
     */
    private DeviceModel deviceModel;

    public DiagnosticDescriptionManagerDtoBuilder(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public Class<DiagnosticDescriptionManagerDto> getDtoClass() {
        return DiagnosticDescriptionManagerDto.class;
    }

    @Override
    public DiagnosticDescriptionManagerDto buildDto(IEtherNetIPDiagnosticDescriptionManager domainObject) {
        // Each description is converted by a builder constructed with this manager, and the array
        // is wrapped in a new list for buildDtoList.
        DiagnosticDescriptionDtoBuilder descBuilder = new DiagnosticDescriptionDtoBuilder(domainObject);
        DiagnosticDescriptionManagerDto dto = new DiagnosticDescriptionManagerDto();
        List<IEtherNetIPDiagnosticDescription> list = new ArrayList<IEtherNetIPDiagnosticDescription>(
                Arrays.asList(domainObject.getDescriptions()));
        dto.setDescriptionList(buildDtoList(list, descBuilder));
        return dto;
    }

    @Override
    public IEtherNetIPDiagnosticDescriptionManager buildDomainObject(DiagnosticDescriptionManagerDto dto,
            DomainObjectContext context) {

        // Stays null whenever the device model's configuration is not an EtherNetIP configuration
        // manager, whatever the DTO holds.
        IEtherNetIPDiagnosticDescriptionManager retVal=null;
        IDiagnosticConfiguration diag = deviceModel.getDiagnosticConfiguration();
        if (dto != null && dto.getDescriptionList() != null) {
            if (diag instanceof IEtherNetIPDiagnosticConfigurationManager) {
                IEtherNetIPDiagnosticConfigurationManager mngr = (IEtherNetIPDiagnosticConfigurationManager) diag;
                retVal = mngr.getDescriptionManager();
                DiagnosticDescriptionDtoBuilder descBuilder = new DiagnosticDescriptionDtoBuilder(retVal);
                // merge the loaded descriptions with the ones already present
                Set<IEtherNetIPDiagnosticDescription> setOfDescriptions = new HashSet<IEtherNetIPDiagnosticDescription>(
                        buildDomainObjectList(dto.getDescriptionList(), descBuilder,
                                context));

                // Loaded descriptions go into the set first, so HashSet.addAll keeps the loaded
                // instance when a present description equals it. The merged array's order follows
                // hashing, not file order or prior order.
                List<IEtherNetIPDiagnosticDescription> list = new ArrayList<IEtherNetIPDiagnosticDescription>(
                        Arrays.asList(retVal.getDescriptions()));
                setOfDescriptions.addAll(list);
                retVal.setDescriptions(setOfDescriptions.toArray(new IEtherNetIPDiagnosticDescription[0]));
            }
        } else {
            // With no DTO or no description list, the existing manager is returned unchanged.
            if (diag instanceof IEtherNetIPDiagnosticConfigurationManager) {
                IEtherNetIPDiagnosticConfigurationManager mngr = (IEtherNetIPDiagnosticConfigurationManager) diag;
                retVal = mngr.getDescriptionManager();
            }
        }
        return retVal;
    }

}
