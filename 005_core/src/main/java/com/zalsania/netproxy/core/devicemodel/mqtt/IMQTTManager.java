package com.zalsania.netproxy.core.devicemodel.mqtt;

import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Describes a mqtt manager, containing all mqtt clients of the model. 
 */
public interface IMQTTManager extends IDisposableItem
{
	/**
	 * Connections are set as one whole array; this interface has no add or remove method.
	 */
	public static final String PROP_CONNECTIONS = "connections";
	/**
	 * componentInfo can only be read here; only a getter is declared.
	 */
	public static final String PROP_COMPONENT_INFO = "componentInfo";
	
	/**
	 * Sets all model mqtt client instances
	 * @param connections All model mqtt client instances
	 */
	public void setConnections(IMQTTConnection[] connections);
	/**
	 * gets all model mqtt client instances
	 * @return All model mqtt client instances
	 */
	public IMQTTConnection[] getConnections();

	/**
	 * Gets the vendor-specific information
	 * @return The vendor-specific information
	 */
	public IMQTTComponentInformation getComponentInfo();
}
