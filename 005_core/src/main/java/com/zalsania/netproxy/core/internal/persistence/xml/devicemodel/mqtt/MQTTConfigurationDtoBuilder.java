/*
 * Converts MQTTConfiguration to and from its DTO. Saving walks from the configuration's element to
 * its object definition id, its instance index and its position in that instance. Loading copies
 * those coordinates back, then searches the model variant taken from the context under
 * "modelVariant". A set of coordinates that matches nothing does not stop loading: the
 * configuration comes back without an element, and a message goes into the inherited error list,
 * which the connection builder gathers.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.mqtt;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTConfiguration;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class MQTTConfigurationDtoBuilder extends DtoBuilder<MQTTConfiguration, MQTTConfigurationDto> {
    @Override
    public Class<MQTTConfigurationDto> getDtoClass() {
        return MQTTConfigurationDto.class;
    }

    @Override
    public MQTTConfigurationDto buildDto(MQTTConfiguration domainObject) {
        MQTTConfigurationDto dto = new MQTTConfigurationDto();
        dto.setObjectId(domainObject.getElement().getObjectElement().getObjectDefinition().getId());
        dto.setInstanceIndex(domainObject.getElement().getInstance().getIndex());
        // indexOf compares by equals over the instance's element array, so an element sitting
        // third in that array is stored as 2.
        dto.setElementIndex(Arrays.asList(domainObject.getElement().getInstance().getElements()).indexOf(domainObject.getElement()));
        dto.setEncoding(domainObject.getEncoding());
        dto.setFlags(domainObject.getFlags());
        dto.setQos(domainObject.getQos());
        dto.setTopic(domainObject.getTopic());
        return dto;
    }

    @Override
    public MQTTConfiguration buildDomainObject(MQTTConfigurationDto dto, DomainObjectContext context) {
        IModelVariant variant = context.getProperty("modelVariant", IModelVariant.class);
        MQTTConfiguration config = new MQTTConfiguration();
        config.setObjectId(dto.getObjectId());
        config.setInstanceIndex(dto.getInstanceIndex());
        config.setElementIndex(dto.getElementIndex());
        config.setFlags(dto.getFlags());
        config.setEncoding(dto.getEncoding());
        config.setQos(dto.getQos());
        config.setTopic(dto.getTopic());

        // Resolution runs after all plain values are set, because findElement and the error
        // message both read the coordinates back from config.
        IInstanceElement elem = findElement(config, variant);
        if (elem != null) {
            config.setElement(elem);
        } else {
            // Example: object id 4096, instance 2 and element 5 give "MQTT Mapping : Element
            // [0x00001000/2/5] does not exist.".
            buildDomainObjectErrors.add(String.format("MQTT Mapping : Element [0x%08X/%d/%d] does not exist.", config.getObjectId(), config.getInstanceIndex(), config.getElementIndex()));
        }
        return config;
    }

    /**
     * Takes the first instance whose object id and index both match, then returns its element at
     * the stored position if that position is below the array length. It returns null when no
     * instance matches or the position is past the end. With 4 elements, position 3 is found and
     * position 4 is not.
     */
    private IInstanceElement findElement(MQTTConfiguration config, IModelVariant variant) {
        List<IInstance> instances = new ArrayList<>(Arrays.asList(variant.getInstances()));
        Optional<IInstance> instanceOpt = instances.stream()
                .filter(instance -> {
                    if (instance.getObject().getId() == config.getObjectId() && instance.getIndex() == config.getInstanceIndex()) {
                        return true;
                    }
                    return false;
                }).findFirst();
        if (instanceOpt.isPresent()) {
            IInstance instance = instanceOpt.get();
            if (instance.getElements().length > config.getElementIndex()) {
                return instance.getElements()[config.getElementIndex()];
            }
        }
        return null;
    }
}
