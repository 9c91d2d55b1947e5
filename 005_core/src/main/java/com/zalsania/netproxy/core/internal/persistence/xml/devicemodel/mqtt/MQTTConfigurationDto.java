/*
 * Persisted form of one MQTTConfiguration, which maps a single model element onto MQTT. The
 * element is not stored itself but as three coordinates: object id, instance index and element
 * index. MQTTConfigurationDtoBuilder resolves these back to an element of the model variant when
 * loading. Flags, encoding, QoS and topic are copied as they are.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.mqtt;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.Encoding;
import com.zalsania.netproxy.core.devicemodel.mqtt.QoS;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.NONE)
public class MQTTConfigurationDto implements Dto<MQTTConfiguration> {

    @XmlAttribute
    private long objectId;

    /**
     * This is the value IInstance.getIndex reports, matched against that value when loading, not a
     * position in the variant's instances array.
     */
    @XmlAttribute
    private int instanceIndex;

    /**
     * Zero-based position of the element in its instance's element array; for the third element
     * this is 2.
     */
    @XmlAttribute
    private int elementIndex;

    @XmlAttribute
    private long flags;

    /**
     * Encoding and QoS become attribute text through the adapters that package-info registers.
     */
    @XmlAttribute
    private Encoding encoding;

    @XmlAttribute
    private QoS qos;

    @XmlAttribute
    private String topic;

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public int getInstanceIndex() {
        return instanceIndex;
    }

    public void setInstanceIndex(int instanceIndex) {
        this.instanceIndex = instanceIndex;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public Encoding getEncoding() {
        return encoding;
    }

    public void setEncoding(Encoding encoding) {
        this.encoding = encoding;
    }

    public QoS getQos() {
        return qos;
    }

    public void setQos(QoS qos) {
        this.qos = qos;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
