/*
 * Root DTO of the MQTT part of the device model, holding the component information and the list of
 * connections. JAXB nests them as an MQTTComponentInfo child and as MQTTConnection elements inside
 * an MQTTConnections wrapper.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.mqtt;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTManager;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.NONE)
public class MQTTManagerDto implements Dto<MQTTManager> {

    @XmlElement(name = "MQTTComponentInfo")
    private MQTTComponentInformationDto componentInfo;

    /**
     * The wrapper groups every connection element under a single MQTTConnections element instead
     * of placing them beside MQTTComponentInfo.
     */
    @XmlElementWrapper(name = "MQTTConnections")
    @XmlElement(name = "MQTTConnection")
    private List<MQTTConnectionDto> connections;

    public MQTTComponentInformationDto getComponentInfo() {
        return componentInfo;
    }

    public void setComponentInfo(MQTTComponentInformationDto componentInfo) {
        this.componentInfo = componentInfo;
    }

    public List<MQTTConnectionDto> getConnections() {
        return connections;
    }

    public void setConnections(List<MQTTConnectionDto> connections) {
        this.connections = connections;
    }
}
