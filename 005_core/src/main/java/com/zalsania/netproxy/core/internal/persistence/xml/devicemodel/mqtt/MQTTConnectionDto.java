/*
 * Persisted form of MQTTConnection: its id, its labels and its broker and session settings as
 * attributes, plus one child element named Element for each mapped model element.
 * MQTTConnectionDtoBuilder fills it from the connection's settings object. On load it writes the
 * values back into a new connection's settings.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.mqtt;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTConnection;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class MQTTConnectionDto implements Dto<MQTTConnection> {

    /**
     * uniqueId and flags are primitive longs, so JAXB always writes them, and a missing attribute
     * reads as 0.
     */
    @XmlAttribute
    private long uniqueId;

    /**
     * All labels joined into one comma-separated string; for example, labels a and b are stored as
     * "a,b".
     */
    @XmlAttribute
    private String labels;

    @XmlAttribute
    private String clientID;

    @XmlAttribute
    private String brokerAddress;

    /**
     * The port and the timeouts use boxed Long, so a missing value stays null in both directions:
     * JAXB omits a null attribute and leaves the field null when the attribute is absent.
     */
    @XmlAttribute
    private Long brokerPort;

    @XmlAttribute
    private String topicPrefix;

    @XmlAttribute
    private String userName;

    @XmlAttribute
    private String password;

    @XmlAttribute
    private String willTopic;

    @XmlAttribute
    private Long connectTimeout;

    @XmlAttribute
    private Long connectionIdleTimeout;

    @XmlAttribute
    private Long mqttKeepAliveInternal;

    @XmlAttribute
    private long flags;

    /**
     * There is no wrapper element: each configuration appears as a repeated Element child directly
     * inside the connection element, in list order.
     */
    @XmlElement(name = "Element")
    private List<MQTTConfigurationDto> configs;

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getBrokerAddress() {
        return brokerAddress;
    }

    public void setBrokerAddress(String brokerAddress) {
        this.brokerAddress = brokerAddress;
    }

    public Long getBrokerPort() {
        return brokerPort;
    }

    public void setBrokerPort(Long brokerPort) {
        this.brokerPort = brokerPort;
    }

    public String getTopicPrefix() {
        return topicPrefix;
    }

    public void setTopicPrefix(String topicPrefix) {
        this.topicPrefix = topicPrefix;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWillTopic() {
        return willTopic;
    }

    public void setWillTopic(String willTopic) {
        this.willTopic = willTopic;
    }

    public Long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(Long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public Long getConnectionIdleTimeout() {
        return connectionIdleTimeout;
    }

    public void setConnectionIdleTimeout(Long connectionIdleTimeout) {
        this.connectionIdleTimeout = connectionIdleTimeout;
    }

    public Long getMqttKeepAliveInternal() {
        return mqttKeepAliveInternal;
    }

    public void setMqttKeepAliveInternal(Long mqttKeepAliveInternal) {
        this.mqttKeepAliveInternal = mqttKeepAliveInternal;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public List<MQTTConfigurationDto> getConfigs() {
        return configs;
    }

    public void setConfigs(List<MQTTConfigurationDto> configs) {
        this.configs = configs;
    }
}
