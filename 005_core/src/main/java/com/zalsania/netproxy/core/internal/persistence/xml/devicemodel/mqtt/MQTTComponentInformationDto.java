/*
 * JAXB data-transfer form of MQTTComponentInformation. The builder copies the domain object's two
 * flags and four strings into these fields, and JAXB writes each one as an XML attribute of the
 * element that holds it. Because of XmlAccessType.NONE, only the annotated fields are bound, so
 * the getters and setters here serve the builder and JAXB does not read them.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.mqtt;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTComponentInformation;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.NONE)
public class MQTTComponentInformationDto implements Dto<MQTTComponentInformation> {

    /**
     * Both booleans are primitives: an attribute missing from the XML leaves the field false, and
     * false is still written back out.
     */
    @XmlAttribute
    private boolean useVendorInformation;

    @XmlAttribute
    private boolean useDefault;

    /**
     * A null string attribute is left out of the XML, and an absent one reads back as null.
     */
    @XmlAttribute
    private String vendorName;

    @XmlAttribute
    private String componentName;

    @XmlAttribute
    private String softwareVersion;

    @XmlAttribute
    private String buildTimestamp;

    public boolean isUseVendorInformation() {
        return useVendorInformation;
    }

    public void setUseVendorInformation(boolean useVendorInformation) {
        this.useVendorInformation = useVendorInformation;
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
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

    public String getBuildTimestamp() {
        return buildTimestamp;
    }

    public void setBuildTimestamp(String buildTimestamp) {
        this.buildTimestamp = buildTimestamp;
    }
}
