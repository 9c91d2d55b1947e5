/*
 * Holds the persisted form of an OPC UA server configuration as a JAXB-bound object. Scalar
 * settings are written as XML attributes of one element, and the per-instance write flags are
 * written as repeated Element children. OPCUAConfigurationDtoBuilder fills it from the domain
 * object on save and reads it back on load; the class holds no logic beyond field access. Field
 * initializers act as fallbacks when JAXB creates an instance from XML that lacks the matching
 * attribute.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.opcua;

import com.zalsania.netproxy.core.devicemodel.opcua.internal.OPCUAConfiguration;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class OPCUAConfigurationDto implements Dto<OPCUAConfiguration>
{
    /**
     * Primitive booleans like this one read as false when the attribute is missing from the XML.
     * They are always written out, since a primitive cannot be null.
     */
    @XmlAttribute
    private boolean useVendorInformation;
    @XmlAttribute
    private boolean useZalsaniaDefault;
    @XmlAttribute
    private String vendorName;
    @XmlAttribute
    private String componentName;
    @XmlAttribute
    private String softwareVersion;
    @XmlAttribute
    private String buildTimeStamp;
    /**
     * Boxed Long fields without an initializer stay null when the attribute is missing. JAXB
     * leaves out an attribute whose field is null on output, so a null here is stored as an absent
     * attribute, not as zero.
     */
    @XmlAttribute
    private Long serverPort;
    @XmlAttribute
    private Long maxAllowedNodes;
    @XmlAttribute
    private Long maxSessions;
    @XmlAttribute
    private Long maxSessionLifetime;
    /**
     * From here on the subscription and monitored-item limits have initial values. A file without
     * the attribute therefore loads with these numbers, for example maxSubscriptions 2 and
     * monitoredItemMinSamplingRate 1000, rather than with null.
     */
    @XmlAttribute
    private Long maxSubscriptions = 2L;
    @XmlAttribute
    private Long monitoredItemMinSamplingRate = 1000L;
    @XmlAttribute
    private Long monitoredItemMaxQueueSize = 1L;
    @XmlAttribute
    private Long monitoredItemMaxItems = 10L;
    @XmlAttribute
    private Long subscriptionMinKeepAlive = 2L;
    @XmlAttribute
    private Long subscriptionMaxKeepAlive = 100L;
    @XmlAttribute
    private Long subscriptionMinLifetimeCounts = 6L;
    @XmlAttribute
    private Long subscriptionMaxLifetimeCounts = 300L;
    @XmlAttribute
    private boolean enable;
    @XmlAttribute
    private boolean allowAnonymous;
    @XmlAttribute
    private boolean allowUP;
    @XmlAttribute
    private boolean supportAuthorization;
    @XmlAttribute
    private boolean writeService;
    /**
     * These two flags start as true, so a file lacking them loads with both service sets switched
     * on. The other booleans default to false.
     */
    @XmlAttribute
    private boolean monitoredItemServiceSet = true;
    @XmlAttribute
    private boolean subscriptionServiceSet = true;
    /**
     * The builder flattens the label array into one comma-separated string, so labels a and b are
     * stored as "a,b". On load the builder splits on every comma, so a label containing a comma
     * comes back as two labels.
     */
    @XmlAttribute
    private String labels;

    /**
     * Each entry is written as a child named Element, in list order. The list starts empty rather
     * than null, so a loaded file with no Element children hands the builder's loop an empty list.
     */
    @XmlElement(name = "Element")
    private List<OPCUAElementDto> elements = new ArrayList<>();

    public boolean isUseVendorInformation() {
        return useVendorInformation;
    }

    public void setUseVendorInformation(boolean useVendorInformation) {
        this.useVendorInformation = useVendorInformation;
    }

    public boolean isUseZalsaniaDefault() {
        return useZalsaniaDefault;
    }

    public void setUseZalsaniaDefault(boolean useZalsaniaDefault) {
        this.useZalsaniaDefault = useZalsaniaDefault;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getBuildTimeStamp() {
        return buildTimeStamp;
    }

    public void setBuildTimeStamp(String buildTimeStamp) {
        this.buildTimeStamp = buildTimeStamp;
    }

    public Long getServerPort() {
        return serverPort;
    }

    public void setServerPort(Long serverPort) {
        this.serverPort = serverPort;
    }

    public Long getMaxAllowedNodes() {
        return maxAllowedNodes;
    }

    public void setMaxAllowedNodes(Long maxAllowedNodes) {
        this.maxAllowedNodes = maxAllowedNodes;
    }

    public Long getMaxSessions() {
        return maxSessions;
    }

    public void setMaxSessions(Long maxSessions) {
        this.maxSessions = maxSessions;
    }

    public Long getMaxSessionLifetime() {
        return maxSessionLifetime;
    }

    public void setMaxSessionLifetime(Long maxSessionsLifetime) {
        this.maxSessionLifetime = maxSessionsLifetime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isAllowAnonymous() {
        return allowAnonymous;
    }

    public void setAllowAnonymous(boolean allowAnonymous) {
        this.allowAnonymous = allowAnonymous;
    }

    public boolean isAllowUP() {
        return allowUP;
    }

    public void setAllowUP(boolean allowUP) {
        this.allowUP = allowUP;
    }

    public boolean isSupportAuthorization() {
        return supportAuthorization;
    }

    public void setSupportAuthorization(boolean supportAuthorization) {
        this.supportAuthorization = supportAuthorization;
    }

    public boolean isWriteService() {
        return writeService;
    }

    public void setWriteService(boolean writeService) {
        this.writeService = writeService;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    /**
     * Returns the backing list itself, so additions through the result change this DTO.
     */
    public List<OPCUAElementDto> getElements() {
        return elements;
    }

    public void setElements(List<OPCUAElementDto> elements) {
        this.elements = elements;
    }

    /**
     * Until a setter or JAXB replaces them, these getters return the initial values given at the
     * field declarations. Passing null to a setter drops the default, and the attribute is then
     * omitted on output.
     */
    public Long getMaxSubscriptions() {
		return maxSubscriptions;
	}

	public void setMaxSubscriptions(Long maxSubscriptions) {
		this.maxSubscriptions = maxSubscriptions;
	}

	public Long getMonitoredItemMinSamplingRate() {
		return monitoredItemMinSamplingRate;
	}

	public void setMonitoredItemMinSamplingRate(Long monitoredItemMinSamplingRate) {
		this.monitoredItemMinSamplingRate = monitoredItemMinSamplingRate;
	}

	public Long getMonitoredItemMaxQueueSize() {
		return monitoredItemMaxQueueSize;
	}

	public void setMonitoredItemMaxQueueSize(Long monitoredItemMaxQueueSize) {
		this.monitoredItemMaxQueueSize = monitoredItemMaxQueueSize;
	}

	public Long getMonitoredItemMaxItems() {
		return monitoredItemMaxItems;
	}

	public void setMonitoredItemMaxItems(Long monitoredItemMaxItems) {
		this.monitoredItemMaxItems = monitoredItemMaxItems;
	}

	public Long getSubscriptionMinKeepAlive() {
		return subscriptionMinKeepAlive;
	}

	public void setSubscriptionMinKeepAlive(Long subscriptionMinKeepAlive) {
		this.subscriptionMinKeepAlive = subscriptionMinKeepAlive;
	}

	public Long getSubscriptionMaxKeepAlive() {
		return subscriptionMaxKeepAlive;
	}

	public void setSubscriptionMaxKeepAlive(Long subscriptionMaxKeepAlive) {
		this.subscriptionMaxKeepAlive = subscriptionMaxKeepAlive;
	}

	public Long getSubscriptionMinLifetimeCounts() {
		return subscriptionMinLifetimeCounts;
	}

	public void setSubscriptionMinLifetimeCounts(Long subscriptionMinLifetimeCounts) {
		this.subscriptionMinLifetimeCounts = subscriptionMinLifetimeCounts;
	}

	public Long getSubscriptionMaxLifetimeCounts() {
		return subscriptionMaxLifetimeCounts;
	}

	public void setSubscriptionMaxLifetimeCounts(Long subscriptionMaxLifetimeCounts) {
		this.subscriptionMaxLifetimeCounts = subscriptionMaxLifetimeCounts;
	}

	public boolean isMonitoredItemServiceSet() {
		return monitoredItemServiceSet;
	}

	public void setMonitoredItemServiceSet(boolean monitoredItemServiceSet) {
		this.monitoredItemServiceSet = monitoredItemServiceSet;
	}

	public boolean isSubscriptionServiceSet() {
		return subscriptionServiceSet;
	}

	public void setSubscriptionServiceSet(boolean subscriptionServiceSet) {
		this.subscriptionServiceSet = subscriptionServiceSet;
	}
}
