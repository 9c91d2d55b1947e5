/*
 * Declares a key-value property store that is also a bean, with named keys for device capabilities
 * and one event name for clearing everything.
 */
package com.zalsania.netproxy.core.properties;

import com.zalsania.common.util.IBean;

public interface IProperties extends IBean {
	
	/**
	 * The stored keys are these string values, which differ from the constant names, so data
	 * written under a literal key must use the value shown here.
	 */
	public static final String SUPPORTED_PROTOCOLS = "SupportedFieldbusProtocols";
	public static final String MQTT_SUPPORT = "MQTTSupport";
	public static final String OPCUA_SUPPORT = "OPCUASupport";
	public static final String WEB_SERVER_SUPPORT = "WebServerSupport";
	public static final String APP_DETAILS_SUPPORT = "AppEditorDetailsSupport";
	public static final String SUPPORTED_MULTIPLE_IO_CONFIGURATIONS = "DoWeSupportMoreThanOneIOConfig";
	public static final String PROFINET_SLOT0 = "PNSlot0Info";
	public static final String PROFINET_GSDML_TEMPLATE = "ProfinetGsdmlTemplate";
	public static final String GSDML_VERSION = "GsdmlVersion";
	public static final String DNS_COMPATIBLE_NAME = "DNS_CompatibleName";
	public static final String ATTRIBUTES_SUPPORT = "AttributesSupport";
	/**
	 * Not a stored key: this is the event name for the change fired when every property is
	 * cleared.
	 */
	public static final String PROP_CLEAR_ALL = "allPropertiesCleared";
	
	void setProperty(String propertyId, Object value);
	Object getProperty(String propertyId);
	<T> T getProperty(String propertyId, T defaultValue);
	void clearProperty(String propertyId);
	void clearAll();
}
