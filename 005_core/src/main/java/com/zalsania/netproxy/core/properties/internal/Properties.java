/*
 * Keeps properties in a HashMap and fires a bean change event named after the property id on each
 * set or clear, carrying the old and new values.
 */
package com.zalsania.netproxy.core.properties.internal;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.properties.IProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal implementation of {@link IProperties}
 */
public class Properties extends AbstractBean implements IProperties {

	private Map<String, Object> propertiesMap = new HashMap<>();
	
	@Override
	public void setProperty(String propertyId, Object value) {
		// The old value is read before the put so the event can carry it. An absent key and a
		// stored null both give null here.
		Object oldValue = propertiesMap.get(propertyId);
		propertiesMap.put(propertyId, value);
		firePropertyChange(propertyId, oldValue, value);
	}

	@Override
	public Object getProperty(String propertyId) {
		return propertiesMap.get(propertyId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getProperty(String propertyId, T defaultValue) {
		Object ret = propertiesMap.get(propertyId);
		// A missing key and one stored as null both return the default. The cast is unchecked, so
		// a wrong T fails only where the caller uses the result.
		return (ret == null ? defaultValue : (T)ret);
	}

	@Override
	public void clearProperty(String propertyId) {
		Object oldValue = propertiesMap.get(propertyId);
		propertiesMap.remove(propertyId);
		firePropertyChange(propertyId, oldValue, null);
	}

	@Override
	public void clearAll() {
		// The copy keeps the old contents for the event, while the new value passed is the live
		// map itself, now empty, so a listener holding it sees later sets.
		HashMap<String, Object> oldMap = new HashMap<>(propertiesMap);
		propertiesMap.clear();
		firePropertyChange(PROP_CLEAR_ALL, oldMap, propertiesMap);
	}
}
