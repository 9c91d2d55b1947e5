/*
 * Mirrors a product's macros, protocol and OPC UA/MQTT status into JVM system properties. It
 * listens to the macros manager, each macro, the product and the product's device model.
 * Colon-separated lists under MacrosProducts, OPCUAProducts and MQTTProducts hold product IDs.
 * Per-product keys ID + "*MACROS" + index hold encoded macro pairs, numbered from zero with no
 * gaps, and ID + "*FIELDBUS_PROTOCOL" holds the protocol. propertyChange routes each event by its
 * name: macro edits rebuild the indexed keys through refreshMacros, config changes update the OPC
 * UA and MQTT lists, and an ID change moves every entry to the new ID. dispose detaches the
 * listeners and clears this product's entries.
 */
package com.zalsania.netproxy.core.products.internal;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.core.util.ArrayComparer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WebManager implements PropertyChangeListener {

	private final static String MACROS_PRODUCTS_PROPERTY = "MacrosProducts";
	/**
	 * Placed between the product ID and a zero-based index; for example, product "P1" with two
	 * macros uses "P1*MACROS0" and "P1*MACROS1".
	 */
	private final static String MACROS_PROPERTY = "*MACROS";
	private final static String OPCUA_PRODUCTS_PROPERTY = "OPCUAProducts";
	private final static String MQTT_PRODUCTS_PROPERTY = "MQTTProducts";

	private final static String FIELDBUS_PROTOCOL_PEROPERTY = "*FIELDBUS_PROTOCOL";

	private IWebContentMacrosManager webContentMacrosManager;

	public WebManager(IWebContentMacrosManager p_WebContentMacrosManager) {
		webContentMacrosManager = p_WebContentMacrosManager;
		webContentMacrosManager.addPropertyChangeListener(this);

		// The product is watched for "ID" and "deviceModel" events, and its device model for
		// "mqttManager" and "m_OPCUAConfig" events.
		webContentMacrosManager.getProduct().addPropertyChangeListener(this);
		// Configs that already exist are registered now, because no change event will announce
		// them later.
		if (webContentMacrosManager.getProduct().getDeviceModel() != null) {
			webContentMacrosManager.getProduct().getDeviceModel().addPropertyChangeListener(this);
			if (webContentMacrosManager.getProduct().getDeviceModel().getOPCUAConfig() != null)
				addOPCUAProduct(webContentMacrosManager.getProduct().getID());
			if (webContentMacrosManager.getProduct().getDeviceModel().getMqttManager() != null)
				addMQTTProduct(webContentMacrosManager.getProduct().getID());
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("macross")) {
			// Listeners follow the array, so that "macros", "expandsTo" and "disposed" events from
			// current members reach this method.
			Object[] removed = ArrayComparer.getRemoved((Object[]) evt.getOldValue(), (Object[]) evt.getNewValue());
			Object[] added = ArrayComparer.getAdded((Object[]) evt.getOldValue(), (Object[]) evt.getNewValue());
			for (Object object : removed) {
				((IWebContentMacros) object).removePropertyChangeListener(this);
			}
			for (Object object : added) {
				((IWebContentMacros) object).addPropertyChangeListener(this);
			}
			// The indexed keys are rebuilt from the whole array rather than patched, so a removed
			// macro leaves no stale key.
			refreshMacros(((IWebContentMacrosManager) evt.getSource()).getProduct());
		} else if (evt.getPropertyName().equals("macros") || evt.getPropertyName().equals("expandsTo")) {
			refreshMacros(((IWebContentMacros) evt.getSource()).getProduct());
		} else if (evt.getPropertyName().equals("mqttManager")) {
			// A replaced manager, where old and new are both non-null, is removed and then
			// re-added, so the ID stays listed once.
			if (evt.getOldValue() != null) {
				removeMQTTProduct(webContentMacrosManager.getProduct().getID());
			}
			if (evt.getNewValue() != null) {
				addMQTTProduct(webContentMacrosManager.getProduct().getID());
			}
		} else if (evt.getPropertyName().equals("m_OPCUAConfig")) {
			if (evt.getOldValue() != null) {
				removeOPCUAProduct(webContentMacrosManager.getProduct().getID());
			}
			if (evt.getNewValue() != null) {
				addOPCUAProduct(webContentMacrosManager.getProduct().getID());
			}
		} else if (evt.getPropertyName().equals("disposed")
				&& evt.getSource() instanceof IWebContentMacros) {
			// A disposed macro triggers a rebuild from the manager's current array.
			refreshMacros(((IWebContentMacros) evt.getSource()).getProduct());
		} else if (evt.getPropertyName().equals("deviceModel") && evt.getSource() instanceof IProduct) {
			if (evt.getOldValue() != null) {
				IDeviceModel devM = ((IDeviceModel) evt.getOldValue());
				if (devM.getOPCUAConfig() != null)
					removeOPCUAProduct(webContentMacrosManager.getProduct().getID());
				if (devM.getMqttManager() != null)
					removeMQTTProduct(webContentMacrosManager.getProduct().getID());
				// The old model's entries are removed before the listener is detached, so this
				// object stops hearing about configs that no longer belong to the product.
				devM.removePropertyChangeListener(this);
			}
			if (evt.getNewValue() != null) {
				IDeviceModel devM = ((IDeviceModel) evt.getNewValue());
				devM.addPropertyChangeListener(this);
				// The new model is read back through the product rather than through devM, so this
				// relies on the product already returning the new model when the event fires.
				if (webContentMacrosManager.getProduct().getDeviceModel().getOPCUAConfig() != null)
					addOPCUAProduct(webContentMacrosManager.getProduct().getID());
				if (webContentMacrosManager.getProduct().getDeviceModel().getMqttManager() != null)
					addMQTTProduct(webContentMacrosManager.getProduct().getID());
			}
		} else if (evt.getPropertyName().equals("ID") && evt.getSource() instanceof IProduct) {
			// Null IDs become empty strings, so the list edits and key concatenation below never
			// see null.
			String oldProductID = evt.getOldValue() != null ? ((String) evt.getOldValue()) : "";
			String newProductID = evt.getNewValue() != null ? ((String) evt.getNewValue()) : "";
			String property = System.getProperty(MACROS_PRODUCTS_PROPERTY);
			String property_OPCUA = System.getProperty(OPCUA_PRODUCTS_PROPERTY);
			String property_MQTT = System.getProperty(MQTT_PRODUCTS_PROPERTY);
			List<String> products = null;
			if (property != null) {
				products = new ArrayList<String>(Arrays.asList(property.split(":")));
			} else {
				products = new ArrayList<String>();
			}
			// The new ID is appended whether or not the old one was listed; for example, "A:B"
			// with B renamed to C becomes "A:C".
			products.remove(oldProductID);
			products.add(newProductID);

			if (products.isEmpty()) {
				System.clearProperty(MACROS_PRODUCTS_PROPERTY);
			} else {
				System.setProperty(MACROS_PRODUCTS_PROPERTY, StringUtils.join(products, ":"));
			}

			// Keys under the old ID are cleared here; refreshMacros at the end writes them again
			// under the new ID.
			for (int it = 0; System.getProperty(oldProductID + MACROS_PROPERTY + it) != null; it++) {
				System.clearProperty(oldProductID + MACROS_PROPERTY + it);
			}

			if (System.getProperty(oldProductID + FIELDBUS_PROTOCOL_PEROPERTY) != null)
				System.clearProperty(oldProductID + FIELDBUS_PROTOCOL_PEROPERTY);
			// The protocol key is written under the new ID only when the product has a device
			// model; its value is the protocol's toString.
			if (newProductID != null && ((IProduct) evt.getSource()).getDeviceModel() != null)
				System.setProperty(newProductID + FIELDBUS_PROTOCOL_PEROPERTY,
						((IProduct) evt.getSource()).getDeviceModel().getProtocol().toString());

			// Unlike the macros list, the MQTT and OPC UA lists are renamed only if they already
			// held the old ID; the renamed entry moves to the end, so "X:OLD:Y" becomes "X:Y:NEW".
			if (property_MQTT != null && Arrays.asList(property_MQTT.split(":")).contains(oldProductID)) {
				List<String> mqttProducts = new ArrayList<String>(Arrays.asList(property_MQTT.split(":")));
				mqttProducts.remove(oldProductID);
				mqttProducts.add(newProductID);
				System.setProperty(MQTT_PRODUCTS_PROPERTY, StringUtils.join(mqttProducts, ":"));
			}
			if (property_OPCUA != null && Arrays.asList(property_OPCUA.split(":")).contains(oldProductID)) {
				List<String> opcuaProducts = new ArrayList<String>(Arrays.asList(property_OPCUA.split(":")));
				opcuaProducts.remove(oldProductID);
				opcuaProducts.add(newProductID);
				System.setProperty(OPCUA_PRODUCTS_PROPERTY, StringUtils.join(opcuaProducts, ":"));
			}

			refreshMacros(webContentMacrosManager.getProduct());
		}
	}

	private void removeOPCUAProduct(String p_ProductID) {
		String property = System.getProperty(OPCUA_PRODUCTS_PROPERTY);
		if (property == null)
			return;
		// A list emptied by the removal clears the property, so it is never left holding an empty
		// string.
		List<String> products = new ArrayList<String>(Arrays.asList(property.split(":")));
		products.remove(p_ProductID);
		if (products.isEmpty()) {
			System.clearProperty(OPCUA_PRODUCTS_PROPERTY);
		} else {
			System.setProperty(OPCUA_PRODUCTS_PROPERTY, StringUtils.join(products, ":"));
		}
	}

	private void addOPCUAProduct(String p_ProductID) {
		String property = System.getProperty(OPCUA_PRODUCTS_PROPERTY);
		if (property == null) {
			System.setProperty(OPCUA_PRODUCTS_PROPERTY, p_ProductID);
		} else if (!Arrays.asList(property.split(":")).contains(p_ProductID)) {
			System.setProperty(OPCUA_PRODUCTS_PROPERTY, property + ":" + p_ProductID);
		}
	}

	private void removeMQTTProduct(String p_ProductID) {
		String property = System.getProperty(MQTT_PRODUCTS_PROPERTY);
		if (property == null)
			return;
		List<String> products = new ArrayList<String>(Arrays.asList(property.split(":")));
		products.remove(p_ProductID);
		if (products.isEmpty()) {
			System.clearProperty(MQTT_PRODUCTS_PROPERTY);
		} else {
			System.setProperty(MQTT_PRODUCTS_PROPERTY, StringUtils.join(products, ":"));
		}
	}

	private void addMQTTProduct(String p_ProductID) {
		String property = System.getProperty(MQTT_PRODUCTS_PROPERTY);
		if (property == null) {
			System.setProperty(MQTT_PRODUCTS_PROPERTY, p_ProductID);
		} else if (!Arrays.asList(property.split(":")).contains(p_ProductID)) {
			System.setProperty(MQTT_PRODUCTS_PROPERTY, property + ":" + p_ProductID);
		}
	}

	private void refreshMacros(IProduct p_Product) {
		// The loop stops at the first missing index, which is why refreshMacros writes keys
		// contiguously from zero.
		for (int it = 0; System.getProperty(p_Product.getID() + MACROS_PROPERTY + it) != null; it++) {
			System.clearProperty(p_Product.getID() + MACROS_PROPERTY + it);
		}
		// Indices follow array order; for example, a macro "TAG" expanding to "value" at position
		// 0 is stored as "3TAGvalue" under ID + "*MACROS0".
		int index = 0;
		for (IWebContentMacros macros : webContentMacrosManager.getMacross()) {
			// stored as <length of macro name><macro name><expansion>
			String macrosPair = String.valueOf(macros.getMacros().length()) + macros.getMacros()
					+ macros.getExpandsTo();
			System.setProperty(p_Product.getID() + MACROS_PROPERTY + index, macrosPair);
			index++;
		}

	}

	public void dispose() {
		webContentMacrosManager.getProduct().removePropertyChangeListener(this);
		// The protocol key is cleared whether or not a device model is present.
		System.clearProperty(webContentMacrosManager.getProduct().getID() + FIELDBUS_PROTOCOL_PEROPERTY);
		webContentMacrosManager.removePropertyChangeListener(this);
		// Without a device model there is no model listener to remove, and the OPC UA and MQTT
		// lists are left as they are.
		if (webContentMacrosManager.getProduct().getDeviceModel() != null) {
			webContentMacrosManager.getProduct().getDeviceModel().removePropertyChangeListener(this);
			removeMQTTProduct(webContentMacrosManager.getProduct().getID());
			removeOPCUAProduct(webContentMacrosManager.getProduct().getID());
		}
		String property = System.getProperty(MACROS_PRODUCTS_PROPERTY);
		// contains is a substring test, so the exact match is made by the split and remove below;
		// a list without the exact ID is written back unchanged.
		if (property != null && property.contains(webContentMacrosManager.getProduct().getID())) {
			List<String> products = new ArrayList<String>(Arrays.asList(property.split(":")));
			products.remove(webContentMacrosManager.getProduct().getID());
			if (products.isEmpty()) {
				System.clearProperty(MACROS_PRODUCTS_PROPERTY);
			} else {
				System.setProperty(MACROS_PRODUCTS_PROPERTY, StringUtils.join(products, ":"));
			}
		}
		// Clears this product's macro keys last, using the same stop-at-first-gap walk as
		// refreshMacros.
		for (int it = 0; System.getProperty(webContentMacrosManager.getProduct().getID() + MACROS_PROPERTY + it) != null; it++) {
			System.clearProperty(webContentMacrosManager.getProduct().getID() + MACROS_PROPERTY + it);
		}
	}
}
