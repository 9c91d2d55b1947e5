/*
 * Collects the system object instances of an Ethernet-based protocol from five helper builders:
 * host interface, Ethernet, IPv4, MQTT and OPC UA. The constructor creates the helpers from the
 * product and from the converter factory and object catalog inherited from the base class.
 * getInstances concatenates their lists, and convertBitSetToLong packs the low 32 bits of a BitSet
 * into a number for subclasses.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.products.IProduct;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class EthernetBasedProtocolSystemObjectsInstances extends CommonCommunicationObjectInstances {

    HostInterfaceObjectInstances hostInterfaceObjectInstances;

    IPv4SystemObjectInstances ipv4SsytemObjects;

    EthernetObjectInstances ethernetObjectInstances;

    OPCUAObjectInstances opcUaOjectInstances;

    MQTTObjectInstances mqttObjectInstances;

    public EthernetBasedProtocolSystemObjectsInstances(IProduct product) {

        super(product);
        // The helpers read the inherited converterFactory and objectCatalog, so they are built
        // only after super(product) has run.
        hostInterfaceObjectInstances    = new HostInterfaceObjectInstances(product, converterFactory, objectCatalog);
        ipv4SsytemObjects               = new IPv4SystemObjectInstances(product, converterFactory, objectCatalog);
        ethernetObjectInstances         = new EthernetObjectInstances(product, converterFactory, objectCatalog);
        opcUaOjectInstances             = new OPCUAObjectInstances(product, converterFactory, objectCatalog);
        mqttObjectInstances             = new MQTTObjectInstances(product, converterFactory, objectCatalog);
    }

    @Override
    public List<ISystemObjectInstance> getInstances() throws BuildException, SystemObjectLoadException {


        // The list order is host interface, Ethernet, IPv4, MQTT, then OPC UA; the parent's device
        // description and input trigger instances are not added here.
        List<ISystemObjectInstance> result = new ArrayList<>();

        result.addAll(hostInterfaceObjectInstances.getInstances());

        result.addAll(ethernetObjectInstances.getInstances());

        result.addAll(ipv4SsytemObjects.getInstances());

        result.addAll(mqttObjectInstances.getInstances());

        result.addAll(opcUaOjectInstances.getInstances());

        return result;
    }

    /**
     * Bit i adds 2 to the power i for i from 0 to 31, so bits 0 and 3 give 9; higher bits are
     * ignored and the result lies between 0 and 4294967295. Math.pow returns a double that is
     * exact for these powers, and the compound assignment casts it back to long.
     */
    protected long convertBitSetToLong(final BitSet bits) {

        long value = 0;

        int index = 0;
        for(int i = 0; i < 32; i++) {
            if(bits.get(i)) {
                value += Math.pow(2, index);
            }

            index++;
        }

        return value;
    }
}
