/**
 * Registers EncodingAdapter and QoSAdapter for the whole package, so JAXB converts every Encoding
 * and QoS field in these DTOs through them, such as the attributes of MQTTConfigurationDto.
 */
@XmlJavaTypeAdapters({@XmlJavaTypeAdapter(type = Encoding.class, value = EncodingAdapter.class),
        @XmlJavaTypeAdapter(type = QoS.class, value = QoSAdapter.class)})
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.mqtt;

import com.zalsania.netproxy.core.devicemodel.mqtt.Encoding;
import com.zalsania.netproxy.core.devicemodel.mqtt.QoS;
import com.zalsania.netproxy.core.internal.persistence.xml.adapters.EncodingAdapter;
import com.zalsania.netproxy.core.internal.persistence.xml.adapters.QoSAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
