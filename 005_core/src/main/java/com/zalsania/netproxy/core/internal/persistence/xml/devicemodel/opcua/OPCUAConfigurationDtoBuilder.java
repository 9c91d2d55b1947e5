/*
 * Converts an OPC UA configuration between its domain form and the XML DTO, in both directions.
 * Saving copies every setting, joins the labels with commas, and turns each element into an
 * OPCUAElementDto through OPCUAElementDtoBuilder. Loading needs a model variant stored in the
 * DomainObjectContext under "modelVariant"; the new configuration is created from that variant.
 * Each saved element is then matched to an instance of the variant by object id and index, only to
 * restore its write flag. Saved elements with no matching instance are added to
 * buildDomainObjectErrors, and the load continues.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.opcua;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.opcua.internal.OPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.internal.OPCUAElement;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OPCUAConfigurationDtoBuilder extends DtoBuilder<OPCUAConfiguration, OPCUAConfigurationDto>
{

    @Override
    public Class<OPCUAConfigurationDto> getDtoClass() {
        return OPCUAConfigurationDto.class;
    }

    @Override
    public OPCUAConfigurationDto buildDto(OPCUAConfiguration domainObject)
    {
        OPCUAConfigurationDto dto = new OPCUAConfigurationDto();

        dto.setUseVendorInformation(domainObject.isUseVendorInformation());
        dto.setUseZalsaniaDefault(domainObject.isUseZalsaniaDefault());
        dto.setVendorName(domainObject.getVendorName());
        dto.setComponentName(domainObject.getComponentName());
        dto.setSoftwareVersion(domainObject.getSoftwareVersion());
        dto.setBuildTimeStamp(domainObject.getBuildTimeStamp());
        dto.setServerPort(domainObject.getServerPort());
        dto.setMaxAllowedNodes(domainObject.getMaxAllowedNodes());
        dto.setMaxSessions(domainObject.getMaxSessions());
        dto.setMaxSessionLifetime(domainObject.getMaxSessionLifetime());
        dto.setMaxSubscriptions(domainObject.getMaxSubscriptions());
        dto.setMonitoredItemMinSamplingRate(domainObject.getMonitoredItemMinSamplingRate());
        dto.setMonitoredItemMaxQueueSize(domainObject.getMonitoredItemMaxQueueSize());
        dto.setMonitoredItemMaxItems(domainObject.getMonitoredItemMaxItems());
        dto.setSubscriptionMinKeepAlive(domainObject.getSubscriptionMinKeepAlive());
        dto.setSubscriptionMaxKeepAlive(domainObject.getSubscriptionMaxKeepAlive());
        dto.setSubscriptionMinLifetimeCounts(domainObject.getSubscriptionMinLifetimeCounts());
        dto.setSubscriptionMaxLifetimeCounts(domainObject.getSubscriptionMaxLifetimeCounts());
        dto.setEnable(domainObject.isEnable());
        dto.setAllowAnonymous(domainObject.isAllowAnonymous());
        dto.setAllowUP(domainObject.isAllowUPAccess());
        dto.setSupportAuthorization(domainObject.isSupportAuthorization());
        dto.setWriteService(domainObject.isWriteService());
        dto.setMonitoredItemServiceSet(domainObject.isMonitoredItemServiceSet());
        dto.setSubscriptionServiceSet(domainObject.isSubscriptionServiceSet());
        // StringUtils.join with a comma turns labels a and b into "a,b". A null label collection
        // yields null, which leaves the labels attribute out of the XML.
        dto.setLabels(StringUtils.join(domainObject.getLabels(), ","));

        // One OPCUAElementDtoBuilder is reused for all elements, and the DTO list keeps the order
        // of getElements().
        List<OPCUAElementDto> list = new ArrayList<>();
        OPCUAElementDtoBuilder builder = new OPCUAElementDtoBuilder();

        for (OPCUAElement element : domainObject.getElements())
        {
            list.add(builder.buildDto(element));
        }
        dto.setElements(list);

        return dto;
    }

    @Override
    public OPCUAConfiguration buildDomainObject(OPCUAConfigurationDto dto, DomainObjectContext context)
    {
        // The variant must be in the context under this exact key before this call. The
        // configuration is built from it, and every saved element is looked up among its
        // instances.
        IModelVariant variant = context.getProperty("modelVariant", IModelVariant.class);

        // No elements are added from the DTO. The loop below only updates the write flags of
        // elements the configuration already lists.
        OPCUAConfiguration domainObject = new OPCUAConfiguration(variant);

        domainObject.setUseVendorInformation(dto.isUseVendorInformation());
        domainObject.setUseZalsaniaDefault(dto.isUseZalsaniaDefault());
        domainObject.setVendorName(dto.getVendorName());
        domainObject.setComponentName(dto.getComponentName());
        domainObject.setSoftwareVersion(dto.getSoftwareVersion());
        domainObject.setBuildTimeStamp(dto.getBuildTimeStamp());
        domainObject.setServerPort(dto.getServerPort());
        domainObject.setMaxAllowedNodes(dto.getMaxAllowedNodes());
        domainObject.setMaxSessions(dto.getMaxSessions());
        domainObject.setMaxSessionLifetime(dto.getMaxSessionLifetime());
        domainObject.setMaxSubscriptions(dto.getMaxSubscriptions());
        domainObject.setMonitoredItemMinSamplingRate(dto.getMonitoredItemMinSamplingRate());
        domainObject.setMonitoredItemMaxQueueSize(dto.getMonitoredItemMaxQueueSize());
        domainObject.setMonitoredItemMaxItems(dto.getMonitoredItemMaxItems());
        domainObject.setSubscriptionMinKeepAlive(dto.getSubscriptionMinKeepAlive());
        domainObject.setSubscriptionMaxKeepAlive(dto.getSubscriptionMaxKeepAlive());
        domainObject.setSubscriptionMinLifetimeCounts(dto.getSubscriptionMinLifetimeCounts());
        domainObject.setSubscriptionMaxLifetimeCounts(dto.getSubscriptionMaxLifetimeCounts());
        domainObject.setEnable(dto.isEnable());
        domainObject.setAllowAnonymous(dto.isAllowAnonymous());
        domainObject.setAllowUPAccess(dto.isAllowUP());
        domainObject.setSupportAuthorization(dto.isSupportAuthorization());
        domainObject.setWriteService(dto.isWriteService());
        domainObject.setMonitoredItemServiceSet(dto.isMonitoredItemServiceSet());
        domainObject.setSubscriptionServiceSet(dto.isSubscriptionServiceSet());

        // A null or empty string leaves the labels as the constructor set them, instead of storing
        // one empty label, since "".split(",") gives a single empty string. "a,b" becomes
        // {"a","b"}.
        if(dto.getLabels() != null && !dto.getLabels().isEmpty())
        {
            domainObject.setLabels(dto.getLabels().split(","));
        }

        for(OPCUAElementDto dtoElement : dto.getElements())
        {
            // Both the object id and the index must match. For example, a DTO with objectId
            // 0x00000012 and instance 3 needs an instance whose object has id 0x12 and whose index
            // is 3.
            IInstance inst = findElement(dtoElement, variant);
            if(inst == null)
            {
                // The message shows the object id as eight hex digits and the instance as a
                // decimal. No exception is thrown, so the other elements are still processed.
                buildDomainObjectErrors.add(
                        String.format("OPCUA Mapping : Element [0x%08X/%d] does not exist.", dtoElement.getObjectId(), dtoElement.getInstance()));
            }

            for(OPCUAElement element : domainObject.getElements())
            {
                // The comparison is by reference, so the flag goes only on the configuration
                // element that holds the very instance found in the variant. The break stops at
                // the first such element.
                if(inst == element.getInstance())
                {
                    element.setWrite(dtoElement.isWrite());
                    break;
                }
            }
        }

        return domainObject;
    }

    /**
     * Linear search that returns the first instance whose object id and index both equal the DTO's
     * values, or null when none does. It runs once per saved element, so its cost grows with the
     * number of instances.
     */
    private IInstance findElement(OPCUAElementDto dtoElement, IModelVariant variant)
    {
        for(IInstance inst : variant.getInstances())
        {
            if((inst.getObject().getId() == dtoElement.getObjectId()) && (inst.getIndex() == dtoElement.getInstance()))
            {
                return inst;
            }
        }

        return null;
    }
}
