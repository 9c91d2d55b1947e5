package com.zalsania.netproxy.core.devicemodel.mqtt;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.objects.IReadOnlyInstanceContainer;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTSettings;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Describes the content of each MQTT client connections 
 */
public interface IMQTTConnection extends IDisposableItem, IErrorableObject, IReadOnlyInstanceContainer
{
	/**
	 * getConfigs returns an array and has no setter in this interface.
	 */
	public static final String PROP_CONFIGS = "configs";
	/**
	 * setSettings takes the concrete MQTTSettings while getSettings returns the IMQTTSettings
	 * interface, so only MQTTSettings instances can be assigned.
	 */
	public static final String PROP_SETTINGS = "settings";
	
	
	/**
	 * Gets the unique id of this mqtt connection
	 * @return The unique id of this mqtt connection
	 */
	long getUniqueId();
	
	/**
	 * Gets the device general settings to be associated with the mqtt connection
	 * @return The device general settings to be associated with the mqtt connection
	 */
	public IMQTTSettings getSettings();
	/**
	 * Sets the device general settings to be associated with the mqtt connection
	 * @param settings The device general settings to be associated with the mqtt connection
	 */
	void setSettings(MQTTSettings settings);

	/**
	 * Gets the object instance parameter settings associated with the mqtt client connection
	 * @return The object instance parameter settings associated with the mqtt client connection
	 */
	public IMQTTConfiguration[] getConfigs();

	/**
	 * Sets the index to this connection item
	 * @param index The index to set
	 */
	void setIndex(int index);
	
	/**
	 * Gets the device model of this mqtt connection instance
	 * @return The device model of this mqtt connection instance
	 */
	public IDeviceModel getDeviceModel();
	
	/**
	 * Gets all labels of this connection
	 * @return All labels of this connection
	 */
	String[] getLabels();
	/**
	 * Sets all new labels
	 * @param All new labels to attach to this connection
	 */
	void setLabels(String[] labels);
}
