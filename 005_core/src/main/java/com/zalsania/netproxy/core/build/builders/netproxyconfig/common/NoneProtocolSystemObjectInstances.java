/*
 * Gathers the system object instances for the none-protocol configuration. It adds the common
 * communication instances first, then all MQTT instances, then all OPC-UA instances. The MQTT and
 * OPC-UA builders are created in the constructor from the product and from the converter factory
 * and object catalog inherited from the base class.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.products.IProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Factory class, responsible for creating the object instances for
 * communication protocols like none, OPC-UA, MQTT.
 */
public class NoneProtocolSystemObjectInstances extends CommonCommunicationObjectInstances {

	private OPCUAObjectInstances opcUaOjectInstances;
	private MQTTObjectInstances mqttObjectInstances;

	/**
	 * Constructor
	 * 
	 * @param product
	 */
	public NoneProtocolSystemObjectInstances(IProduct product) {
		super(product);
		// Both sub-builders share the converter factory and object catalog read from the base
		// class after super(product) returns.
		opcUaOjectInstances = new OPCUAObjectInstances(product, converterFactory, objectCatalog);
		mqttObjectInstances = new MQTTObjectInstances(product, converterFactory, objectCatalog);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ISystemObjectInstance> getInstances() throws BuildException, SystemObjectLoadException {
		List<ISystemObjectInstance> result = new ArrayList<>();

		// The base class appends the common instances first, which fixes their place at the front
		// of the list.
		super.constructCommonObjectInstances(result);

		result.addAll(mqttObjectInstances.getInstances());
		result.addAll(opcUaOjectInstances.getInstances());
		return result;
	}

}
