/*
 * Owns the list of network I/O configurations and their loaded settings. It reruns the input and
 * output element-count validation whenever the list changes or a wrapped I/O configuration reports
 * "inputElements" or "outputElements". setConfigurations numbers the entries by position,
 * subscribes newly added ones, and disposes and unsubscribes removed ones. setLoadedSettings pairs
 * configurations with settings by name.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig;

import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationSettings;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.validation.internal.NetworkIOConfigurationManagerValidator;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;

public class NetworkIOConfigurationManager extends DisposableItem implements INetworkIOConfigurationManager {
	private INetworkIOConfiguration[] configurations = new INetworkIOConfiguration[0];
	
	private INetworkIOConfigurationSettings[] settings = new INetworkIOConfigurationSettings[0];
	
	/**
	 * Both listeners pass this manager to it, so validation always reads the current
	 * configurations array.
	 */
	private NetworkIOConfigurationManagerValidator validator = new NetworkIOConfigurationManagerValidator();

	private PropertyChangeListener inputElementsListener = event -> validator.validateInputElementsCount(this);

	private PropertyChangeListener outputElementsListener = event -> validator.validateOutputElementsCount(this);

	@Override
	public void setConfigurations(INetworkIOConfiguration[] value) {
		if(value != null) {
			// Indexes follow array order, so the third entry gets index 2; entries that were
			// already present are renumbered too.
			for(int i = 0; i < value.length; i++) {
				value[i].setIndex(i);
			}
		}
		INetworkIOConfiguration[] oldConfigurations;
		INetworkIOConfiguration[] oldValue;
		Object[] added;
		Object[] removed;
		
		
		oldConfigurations = configurations;
		oldValue = configurations;
		configurations = value;
		
		firePropertyChange("configurations", oldValue, value);
		
		
		added = ArrayComparer.getAdded(oldConfigurations, configurations);

		// Only newly added entries are subscribed, so a configuration kept across calls is not
		// registered twice.
		for(Object config : added) {
			((INetworkIOConfiguration)config).getConfiguration().addPropertyChangeListener("inputElements", inputElementsListener);
			((INetworkIOConfiguration)config).getConfiguration().addPropertyChangeListener("outputElements", outputElementsListener);
		}

		removed = ArrayComparer.getRemoved(oldConfigurations, configurations);

		for(Object config : removed) {
			((INetworkIOConfiguration)config).dispose();
			((INetworkIOConfiguration)config).getConfiguration().removePropertyChangeListener("inputElements", inputElementsListener);
			((INetworkIOConfiguration)config).getConfiguration().removePropertyChangeListener("outputElements", outputElementsListener);
		}
		
		// Runs after every replacement, even when nothing was added or removed.
		validator.validateInputElementsCount(this);
		validator.validateOutputElementsCount(this);
	}

	@Override
	public INetworkIOConfiguration[] getConfigurations() {
		return configurations;
	}
	
	public void setSettings(INetworkIOConfigurationSettings[] settings) {
		this.settings = settings;
	}
	
	public void setLoadedSettings() {
		// Each configuration takes the first settings with an equal name; configuration names must
		// be non-null, and a configuration without a match keeps its current settings.
		for(INetworkIOConfiguration config : configurations)
			for(INetworkIOConfigurationSettings sets : settings)
				if(config.getName().equals(sets.getName())) {
					config.setSettings(sets);
					break;
				}
	}
	
	@Override
	public void dispose() {
		// This manager is disposed first, then every configuration (unsubscribing its wrapped I/O
		// configuration), then every stored settings object.
		super.dispose();
		
		for(INetworkIOConfiguration config : configurations) {	
			config.dispose();
			config.getConfiguration().removePropertyChangeListener("inputElements", inputElementsListener);
			config.getConfiguration().removePropertyChangeListener("outputElements", outputElementsListener);
		}

		for(INetworkIOConfigurationSettings setting : settings) {
			setting.dispose();
		}
	}
}
