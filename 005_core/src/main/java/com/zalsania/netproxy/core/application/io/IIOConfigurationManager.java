package com.zalsania.netproxy.core.application.io;

import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * This represents a object holding all NetProxy {@link IIOConfiguration}s.
 * 
 * 
 * 
 * @category internal
 * 
 */
public interface IIOConfigurationManager extends IDisposableItem {

	/**
	 * Listeners register for the string values, not the constant names, so changing a value breaks
	 * existing registrations.
	 */
	public final static String PROP_CONGIGURATIONS = "configurations";
	public final static String PROP_DEFAULT_COFNIG = "defaultConfig";

	/**
	 * Set the {@link IIOConfiguration}s this manager should hold.
	 * Removed configurations are disposed automatically.
	 * 
	 * @param configurations
	 *            The configurations.
	 */
	public void setConfigurations(IIOConfiguration[] configurations);

	/**
	 * @return The {@link IIOConfiguration}s.
	 */
	public IIOConfiguration[] getConfigurations();

	/**
	 * @return The default configuration in this manager.
	 */
	public IIOConfiguration getDefaultConfig();
}
