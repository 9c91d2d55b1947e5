/*
 * Stores and reads typed values in the instance-scope preferences node named for this application
 * bundle, choosing the typed call from the runtime type of the value or default. Writes stay in
 * the in-memory node until save flushes it to the backing store. Backing store failures are logged
 * as warnings, not thrown.
 */
package com.zalsania.netic.application;

import com.zalsania.netproxy.shared.DI.DIUtils;

import java.util.Arrays;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PluginPreferencesHandler {
	private Logger logger;
	
	public PluginPreferencesHandler() {
		logger = Logger.getLogger(this.getClass().getName());
		
		// Inject dependencies from the Eclipse context of this bundle
		ContextInjectionFactory.inject(
				this,
				DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	/**
	 * Looked up again on every call, so all methods share this one node path.
	 */
	private Preferences getPreferences() {
		return InstanceScope.INSTANCE.getNode("com.zalsania.netic.application");
	}
	
	/**
	 * A value of any other type, including null, is ignored and nothing is stored; the checks
	 * match exact wrapper types, so a Short is dropped.
	 */
	public void setValue(String key, Object value) {
		if (value instanceof String) {
			getPreferences().put(key, (String) value);
		}
		
		if (value instanceof Boolean) {
			getPreferences().putBoolean(key, (Boolean) value);
		}

		if (value instanceof Double) {
			getPreferences().putDouble(key, (Double) value);
		}

		if (value instanceof Float) {
			getPreferences().putFloat(key, (Float) value);
		}

		if (value instanceof Integer) {
			getPreferences().putInt(key, (Integer) value);
		}
		
		if (value instanceof Long) {
			getPreferences().putLong(key, (Long) value);
		}
		
		if (value instanceof byte[]) {
			getPreferences().putByteArray(key, (byte[]) value);
		}
	}
	
	/**
	 * The type of the default picks the getter; for example, getValue("port", 8080) returns an
	 * Integer, which is 8080 when the key is absent or its value cannot be read as an int.
	 */
	public Object getValue(String key, Object defaultValue) {
		if (defaultValue instanceof String) {
			return getPreferences().get(key, (String) defaultValue);
		}
		
		if (defaultValue instanceof Boolean) {
			return getPreferences().getBoolean(key, (Boolean) defaultValue);
		}
		
		if (defaultValue instanceof Double) {
			return getPreferences().getDouble(key, (Double) defaultValue);
		}

		if (defaultValue instanceof Float) {
			return getPreferences().getFloat(key, (Float) defaultValue);
		}

		if (defaultValue instanceof Integer) {
			return getPreferences().getInt(key, (Integer) defaultValue);
		}
		
		if (defaultValue instanceof Long) {
			return getPreferences().getLong(key, (Long) defaultValue);
		}
		
		if (defaultValue instanceof byte[]) {
			return getPreferences().getByteArray(key, (byte[]) defaultValue);
		}
		
		// A null or unsupported default gives null.
		return null;
	}
	
	public void save() {
		try {
			getPreferences().flush();
		} catch (BackingStoreException e) {
			logger.warning("Error occured while saving the preferences for com.zalsania.netic.application");
		}
	}

	/**
	 * Checks only keys set directly on this node, not those in child nodes.
	 */
	public boolean contains(String preferenceKey) {
		try {
			return Arrays.asList(getPreferences().keys()).contains(preferenceKey);
		} catch (BackingStoreException e) {
			logger.warning("Error occured while looking up the preferences for com.zalsania.netic.application");
		}
		
		return false;
	}
}
