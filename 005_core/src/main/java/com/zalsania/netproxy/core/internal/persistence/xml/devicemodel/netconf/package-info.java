/**
 * Registers type adapters for the whole package, so every JAXB class here converts IPv4Address,
 * EtherNetIPExplicitMessagingService and ProfinetAcyclicMappingAccess values through the adapter
 * named beside each type. Individual fields need no annotation of their own. Any new DTO added to
 * this package picks up these conversions automatically.
 */
@XmlJavaTypeAdapters({@XmlJavaTypeAdapter(type = IPv4Address.class, value = IPv4AddressAdapter.class),
        @XmlJavaTypeAdapter(type = EtherNetIPExplicitMessagingService.class, value = EtherNetIPExplicitMessagingServiceAdapter.class),
        @XmlJavaTypeAdapter(type = ProfinetAcyclicMappingAccess.class, value = ProfinetAcyclicMappingAccessAdapter.class)})
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.EtherNetIPExplicitMessagingService;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;
import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;
import com.zalsania.netproxy.core.internal.persistence.xml.adapters.EtherNetIPExplicitMessagingServiceAdapter;
import com.zalsania.netproxy.core.internal.persistence.xml.adapters.IPv4AddressAdapter;
import com.zalsania.netproxy.core.internal.persistence.xml.adapters.ProfinetAcyclicMappingAccessAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
