/*
 * Declares access to product-specific settings: macro substitution pairs per product, the product
 * IDs for OPC UA and MQTT, flags for adding default web content for each, and a product's fieldbus
 * protocol.
 */
package com.zalsania.webbuilder.core.projects;

import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.util.AbstractMap.SimpleEntry;
import java.util.List;
import java.util.Map;

public interface IWebManager {
	
	public Map<String, List<SimpleEntry<String, String>>> getMacrosMap();
	
	public List<String> getOPCUAProducIDs();
	
	public List<String> getMQTTProductIDs();	

	public boolean addOpcUaDefaultWeb();
	
	public boolean addMqttDefaultWeb();
	
	public void setAddMqttDefaultWeb(boolean value);
	
	public void setAddOpcUaDefaultWeb(boolean value);
	
	public FieldbusProtocol getFieldbusProtocol(String productId);

}
