/*
 * Converts MQTTConnection to and from its DTO. Saving copies the id, joins the labels, reads every
 * value from the connection's IMQTTSettings, and turns each configuration into a DTO through
 * MQTTConfigurationDtoBuilder. Loading creates a connection bound to the model variant found in
 * the context under "modelVariant", fills its settings and rebuilds the configurations with a
 * fresh configuration builder. It then moves that builder's element-lookup errors into this
 * builder's own list, where the manager builder reads them.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.mqtt;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTSettings;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MQTTConnectionDtoBuilder extends DtoBuilder<MQTTConnection, MQTTConnectionDto> {
    @Override
    public Class<MQTTConnectionDto> getDtoClass() {
        return MQTTConnectionDto.class;
    }

    @Override
    public MQTTConnectionDto buildDto(MQTTConnection domainObject) {
        MQTTConnectionDto dto = new MQTTConnectionDto();
        MQTTConfigurationDtoBuilder mqttCinfigBuilder = new MQTTConfigurationDtoBuilder();
        List<MQTTConfiguration> list = new ArrayList<>();
        // The connection exposes its configurations as IMQTTConfiguration; each one is cast to
        // MQTTConfiguration so the list matches the type the configuration builder takes.
        for (IMQTTConfiguration config : domainObject.getConfigs()) {
            list.add((MQTTConfiguration) config);
        }
        dto.setUniqueId(domainObject.getUniqueId());
        // StringUtils.join returns null for a null array, and in that case the labels attribute is
        // not written.
        dto.setLabels(StringUtils.join(domainObject.getLabels(), ","));
        IMQTTSettings settings = domainObject.getSettings();
        dto.setClientID(settings.getClientID());
        dto.setBrokerAddress(settings.getBrokerAddress());
        dto.setBrokerPort(settings.getBrokerPort());
        dto.setFlags(settings.getFlags());
        dto.setTopicPrefix(settings.getTopicPrefix());
        dto.setUserName(settings.getUserName());
        dto.setPassword(settings.getPassword());
        dto.setWillTopic(settings.getWillTopic());
        dto.setConnectTimeout(settings.getConnectTimeout());
        dto.setConnectionIdleTimeout(settings.getConnectionIdleTimeout());
        dto.setMqttKeepAliveInternal(settings.getMqttKeepAliveInternal());
        dto.setConfigs(buildDtoList(list, mqttCinfigBuilder));
        return dto;
    }

    @Override
    public MQTTConnection buildDomainObject(MQTTConnectionDto dto, DomainObjectContext context) {
        IModelVariant variant = context.getProperty("modelVariant", IModelVariant.class);

        MQTTConnection connection = new MQTTConnection();
        connection.setModelVariant(variant);
        // A new configuration builder on each call limits its error list to this connection's
        // configurations, so the addAll below copies no messages from earlier connections.
        MQTTConfigurationDtoBuilder mqttCinfigBuilder = new MQTTConfigurationDtoBuilder();

        IMQTTSettings settings = connection.getSettings();
        settings.setClientID(dto.getClientID());
        settings.setBrokerAddress(dto.getBrokerAddress());
        settings.setBrokerPort(dto.getBrokerPort());
        settings.setFlags(dto.getFlags());
        settings.setTopicPrefix(dto.getTopicPrefix());
        settings.setUserName(dto.getUserName());
        settings.setPassword(dto.getPassword());
        settings.setWillTopic(dto.getWillTopic());
        settings.setConnectTimeout(dto.getConnectTimeout());
        settings.setConnectionIdleTimeout(dto.getConnectionIdleTimeout());
        settings.setMqttKeepAliveInternal(dto.getMqttKeepAliveInternal());
        connection.setConfigs(buildDomainObjectList(dto.getConfigs(), mqttCinfigBuilder, context).toArray(new MQTTConfiguration[0]));
        connection.setUniqueId(dto.getUniqueId());
        // Null or empty text leaves the connection's labels as the new object had them; "a,b"
        // becomes the two labels a and b.
        if (dto.getLabels() != null && !dto.getLabels().isEmpty()) {
            connection.setLabels(dto.getLabels().split(","));
        }
        // This runs after the configurations are built, so errors from all of this connection's
        // configurations are included.
        buildDomainObjectErrors.addAll(mqttCinfigBuilder.getBuildDomainObjectErrors());
        return connection;
    }
}
