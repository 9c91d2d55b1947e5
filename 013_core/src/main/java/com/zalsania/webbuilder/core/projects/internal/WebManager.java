/*
 * Reads product settings from Java system properties on every call and keeps two in-memory flags,
 * both initially true, for adding default OPC UA and MQTT web content. Product lists are
 * colon-separated property values.
 */
package com.zalsania.webbuilder.core.projects.internal;

import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.webbuilder.core.projects.IWebManager;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebManager implements IWebManager {

	private static final String MACROS_PRODUCTS_PROPERTY = "MacrosProducts";
	/**
	 * Appended to a product ID and an index to form a key, e.g. P*MACROS0 for product P.
	 */
	private static final String MACROS_PROPERTY = "*MACROS";

	private static final String OPCUA_PRODUCTS_PROPERTY = "OPCUAProducts";

	private static final String MQTT_PRODUCTS_PROPERTY = "MQTTProducts";
	
	private static final String FIELDBUS_PROTOCOL_PEROPERTY = "*FIELDBUS_PROTOCOL";

	private boolean addOpcUaDefaultWeb = true;

	private boolean addMqttDefaultWeb = true;

	@Override
	public Map<String, List<SimpleEntry<String, String>>> getMacrosMap() {
		HashMap<String, List<SimpleEntry<String, String>>> macrosMap = new HashMap<String, List<SimpleEntry<String, String>>>();
		// Get properties for macro replacement
		String productsProp = System.getProperty(MACROS_PRODUCTS_PROPERTY);
		if (productsProp != null) {
			String[] products = productsProp.split(":");
			if (products != null) {
				for (String product : products) {
					macrosMap.put(product, new ArrayList<SimpleEntry<String, String>>());
					int it = 0;
					// Stops at the first missing index, so the indices must be consecutive; a
					// product with no entries still maps to an empty list.
					while (System.getProperty(product + MACROS_PROPERTY + it) != null) {
						String macrosProp = System.getProperty(product + MACROS_PROPERTY + it);
						// A value with no '%' or a non-numeric prefix throws here, as does a
						// length longer than the rest of the value, and the whole call fails.
						int endOfNumber = Integer.parseInt(macrosProp.substring(0, macrosProp.indexOf("%")));
						// A zero or negative length skips the entry, and pairs with an empty macro
						// or expansion are dropped, but the index still advances.
						if (endOfNumber > 0) {
							macrosProp = macrosProp.substring(macrosProp.indexOf("%"));
							String macros = macrosProp.substring(0, endOfNumber);
							// The expansion is everything after the leading macro.
							String expandsTo = macrosProp.substring(endOfNumber);
							if (macros.length() > 0 && expandsTo.length() > 0) {
								macrosMap.get(product).add(new SimpleEntry<String, String>(macros, expandsTo));
							}
						}
						it++;
					}
				}
			}
		}
		return macrosMap;
	}

	@Override
	public List<String> getOPCUAProducIDs() {
		List<String> ids = new ArrayList<String>();
		String productsProp = System.getProperty(OPCUA_PRODUCTS_PROPERTY);
		if (productsProp != null) {
			ids.addAll(Arrays.asList(productsProp.split(":")));
		}
		ids.removeAll(Arrays.asList("", null));
		return ids;
	}

	@Override
	public List<String> getMQTTProductIDs() {
		List<String> ids = new ArrayList<String>();
		String productsProp = System.getProperty(MQTT_PRODUCTS_PROPERTY);
		if (productsProp != null) {
			ids.addAll(Arrays.asList(productsProp.split(":")));
		}
		ids.removeAll(Arrays.asList("", null));
		return ids;
	}

	@Override
	public boolean addOpcUaDefaultWeb() {
		return addOpcUaDefaultWeb;
	}

	@Override
	public boolean addMqttDefaultWeb() {
		return addMqttDefaultWeb;
	}

	@Override
	public void setAddMqttDefaultWeb(boolean value) {
		addMqttDefaultWeb = value;
	}

	@Override
	public void setAddOpcUaDefaultWeb(boolean value) {
		addOpcUaDefaultWeb = value;
	}
	
	@Override
	public FieldbusProtocol getFieldbusProtocol(String productId) {
		// Reads the key productId*FIELDBUS_PROTOCOL; returns null when it is unset and otherwise
		// whatever FieldbusProtocol.fromString makes of the value.
		Object property = System.getProperty(productId + FIELDBUS_PROTOCOL_PEROPERTY);
		if(property==null) return null;
		return FieldbusProtocol.fromString((String) property);
	}

}
