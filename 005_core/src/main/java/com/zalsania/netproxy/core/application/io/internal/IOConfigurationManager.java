/*
 * Holds a replaceable array of IO configurations plus an optional default chosen from among them.
 * Replacing the array fires a property change first, then disposes each configuration that left
 * the array and clears the default if it was one of those. Disposing the manager disposes every
 * configuration still held.
 */
package com.zalsania.netproxy.core.application.io.internal;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.io.IIOConfigurationManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.common.DisposableItem;

/**
 * Implementation of {@link IIOConfigurationManager}.
 * 
 * 
 * @category internal
 * 
 */
public class IOConfigurationManager extends DisposableItem implements IIOConfigurationManager {

	private IIOConfiguration[] configurations = new IIOConfiguration[0];
	/**
	 * Stays null until setDefaultConfig finds a matching entry, and goes back to null when that
	 * entry is removed.
	 */
	private IIOConfiguration defaultConfig = null;

	@Override
	public void setConfigurations(IIOConfiguration[] configs) {
		IIOConfiguration[] oldConfigurations = this.configurations;
		IIOConfiguration[] configurations = this.configurations;
		this.configurations = configs;
		firePropertyChange(PROP_CONGIGURATIONS, configurations, configs);

		// dispose all removed configurations!
		for (Object removedConfig : ArrayComparer.getRemoved(oldConfigurations, this.configurations)) {
			// This is an identity check; for example, replacing [a, b] with [b] while a is the
			// default leaves defaultConfig null and disposes a.
			if (removedConfig == defaultConfig)
				defaultConfig = null;
			((IIOConfiguration) removedConfig).dispose();
		}
	}

	@Override
	public IIOConfiguration[] getConfigurations() {
		return configurations;
	}

	/**
	 * Set the default configuration.
	 * 
	 * @param defaultConfig
	 *            The default configuration present in this manager.
	 * @return <code>true</code> if <code>defaultConfig</code> was present in
	 *         this manager, <code>false</code> otherwise.
	 */
	public boolean setDefaultConfig(IIOConfiguration defaultConfig) {
		// Matching is by identity, so an equal but distinct object returns false and leaves the
		// current default unchanged.
		for (IIOConfiguration config : configurations) {
			if (config == defaultConfig) {
				this.defaultConfig = defaultConfig;
				return true;
			}
		}
		return false;
	}

	@Override
	public IIOConfiguration getDefaultConfig() {
		return defaultConfig;
	}

	@Override
	public void dispose() {
		super.dispose();
		for (IIOConfiguration config : configurations)
			config.dispose();
	}
}
