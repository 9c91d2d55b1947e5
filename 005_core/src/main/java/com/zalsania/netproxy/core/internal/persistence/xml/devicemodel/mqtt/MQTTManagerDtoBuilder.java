/*
 * Converts MQTTManager to and from its DTO by handing the component information and each
 * connection to two builders. These builders sit in static fields, so all instances and calls
 * share them. Loading assembles the whole manager first and only then checks the connection
 * builder's errors. If any element reference failed to resolve, the built manager is dropped and a
 * NetProxyLoadException carrying every message is thrown.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.mqtt;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTComponentInformation;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTConnection;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTManager;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.internal.persistence.exceptions.NetProxyLoadException;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.List;

public class MQTTManagerDtoBuilder extends DtoBuilder<MQTTManager, MQTTManagerDto> {
    private static MQTTComponentInformationDtoBuilder MQTT_COMPONENT_INFO_BUILDER = new MQTTComponentInformationDtoBuilder();
    private static MQTTConnectionDtoBuilder MQTT_CONNECTION_BUILDER = new MQTTConnectionDtoBuilder();
    @Override
    public Class<MQTTManagerDto> getDtoClass() {
        return MQTTManagerDto.class;
    }

    @Override
    public MQTTManagerDto buildDto(MQTTManager domainObject) {
        MQTTManagerDto dto = new MQTTManagerDto();
        // Interface values are cast to the concrete classes that the delegate builders accept.
        dto.setComponentInfo(MQTT_COMPONENT_INFO_BUILDER.buildDto((MQTTComponentInformation)domainObject.getComponentInfo()));
        List<MQTTConnectionDto> listMQTTDto = new ArrayList<>();
        for (IMQTTConnection conn : domainObject.getConnections()) {
            listMQTTDto.add(MQTT_CONNECTION_BUILDER.buildDto((MQTTConnection)conn));
        }
        dto.setConnections(listMQTTDto);
        return dto;
    }

    @Override
    public MQTTManager buildDomainObject(MQTTManagerDto dto, DomainObjectContext context) {
        MQTTManager mqttManager = new MQTTManager();
        MQTTComponentInformation componentInfo = MQTT_COMPONENT_INFO_BUILDER.buildDomainObject(dto.getComponentInfo(), context);
        mqttManager.setComponentInfo(componentInfo);
        // The shared connection builder keeps its error list between calls, so it is cleared
        // before this load; without this, messages from an earlier load would fail this one.
        MQTT_CONNECTION_BUILDER.clearBuildDomainObjectErrors();
        List<MQTTConnection> connections = buildDomainObjectList(dto.getConnections(), MQTT_CONNECTION_BUILDER, context);
        mqttManager.setConnections(connections.toArray(new MQTTConnection[0]));
        // Only the connection builder's errors are checked; the component information builder
        // shown adds none.
        List<String> errors = MQTT_CONNECTION_BUILDER.getBuildDomainObjectErrors();
        if (!errors.isEmpty()) {
            throw new NetProxyLoadException(errors.toArray(new String[0]));
        }
        return mqttManager;
    }
}
