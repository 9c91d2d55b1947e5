package com.zalsania.netproxy.core.devicemodel.mqtt;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Represents a device general settings to be associated with the mqtt connection
 */
public interface IMQTTSettings extends IDisposableItem, IErrorableObject 
{
	/**
	 * Property keys; each value matches its getter name without the get prefix, e.g. "clientID"
	 * for getClientID and "brokerPort" for getBrokerPort.
	 */
	public static final String PROP_CLIENT_ID = "clientID";
	public static final String PROP_BROKER_ADDRESS = "brokerAddress";
	/**
	 * brokerPort and the three timeout values are boxed Long, so null is a possible value distinct
	 * from 0; flags is a primitive long and can never be null.
	 */
	public static final String PROP_BROKER_PORT = "brokerPort";	
	/**
	 * topicPrefix is kept apart from the topic of each IMQTTConfiguration; nothing in this
	 * interface combines the two.
	 */
	public static final String PROP_TOPIC_PREFIX = "topicPrefix";
	public static final String PROP_USERNAME = "userName";
	public static final String PROP_PASSWORD = "password";
	public static final String PROP_WILL_TOPIC = "willTopic";	
	/**
	 * The connect and idle timeouts carry no unit in their names or docs; only the keepalive is
	 * documented as seconds.
	 */
	public static final String PROP_CONNECT_TIMEOUT = "connectTimeout";
	public static final String PROP_CONN_IDLE_TIMEOUT = "connectionIdleTimeout";
	/**
	 * The key value "mqttKeepAliveInternal" must stay identical to the
	 * getMqttKeepAliveInternal/setMqttKeepAliveInternal names, even though the constant name
	 * shortens it.
	 */
	public static final String PROP_MQTT_K_ALIVE = "mqttKeepAliveInternal";
	/**
	 * flags is the only value property without a matching error key; the other ten each have one
	 * below.
	 */
	public static final String PROP_FLAGS = "flags";
	/**
	 * Error keys pair one to one with the value keys above and name ValidationResult getters; this
	 * interface declares no setters for them.
	 */
	public static final String PROP_CLIENT_ID_ERROR = "clientIDError";
	public static final String PROP_BROKER_ADDRESS_ERROR = "brokerAddressError";
	public static final String PROP_BROKER_PORT_ERROR = "brokerPortError";
	public static final String PROP_TOPIC_PREFIX_ERROR = "topicPrefixError";
	public static final String PROP_USERNAME_ERROR = "userNameError";
	public static final String PROP_PASSWORD_ERROR = "passwordError";
	public static final String PROP_WILL_TOPIC_ERROR = "willTopicError";	
	public static final String PROP_CONNECT_TIMEOUT_ERROR = "connectTimeoutError";
	public static final String PROP_CONN_IDLE_TIMEOUT_ERROR = "connectionIdleTimeoutError";
	public static final String PROP_MQTT_K_ALIVE_ERROR = "mqttKeepAliveInternalError";
	
	/**
	 * Gets the clientID associated with the device
	 * @return The clientID associated with the device
	 */
	public String getClientID();
	/**
	 * Sets the clientID associated with the device
	 * @param clientID The clientID associated with the device
	 */
	public void setClientID(String clientID);
	
	/**
	 * Gets the brokerAddress associated with the device
	 * @return The brokerAddress associated with the device
	 */
	public String getBrokerAddress();
	/**
	 * Sets the brokerAddress associated with the device
	 * @param brokerAddress The brokerAddress associated with the device
	 */
	public void setBrokerAddress(String brokerAddress);
	
	/**
	 * Gets the brokerPort associated with the device
	 * @return The brokerPort associated with the device
	 */
	public Long getBrokerPort();
	/**
	 * Sets the brokerPort associated with the device
	 * @param brokerPort The brokerPort associated with the device
	 */
	public void setBrokerPort(Long brokerPort);
	
	/**
	 * Gets the topic prefix associated with the device
	 * @return The topic prefix associated with the device
	 */
	public String getTopicPrefix();
	/**
	 * Sets the topic prefix associated with the device
	 * @param topicPrefix The topic prefix associated with the device
	 */
	public void setTopicPrefix(String topicPrefix);
	
	/**
	 * Gets the userName associated with the device
	 * @return The userName associated with the device
	 */
	public String getUserName();
	/**
	 * Sets the userName associated with the device
	 * @param userName The userName associated with the device
	 */
	public void setUserName(String userName);
	
	/**
	 * Gets the password associated with the device
	 * @return The password associated with the device
	 */
	public String getPassword();
	/**
	 * Sets the password associated with the device
	 * @param password The password associated with the device
	 */
	public void setPassword(String password);
	
	/**
	 * Gets the willTopic associated with the device
	 * @return The willTopic associated with the device
	 */
	public String getWillTopic();
	/**
	 * Sets the willTopic associated with the device
	 * @param willTopic The willTopic associated with the device
	 */
	public void setWillTopic(String willTopic);
	
	/**
	 * Gets the connection timeout associated with the device
	 * @return The connection timeout associated with the device
	 */
	public Long getConnectTimeout();
	/**
	 *Sets the connection timeout associated with the device
	 * @param connectTimeout The connection timeout associated with the device
	 */
	public void setConnectTimeout(Long connectTimeout);
	 
	/**
	 * Gets the connection idle timeout associated with the device
	 * @return The connection idle timeout associated with the device
	 */
	public Long getConnectionIdleTimeout();
	/**
	 * Sets the connection idle timeout associated with the device
	 * @param connectionIdleTimeout The connection idle timeout associated with the device
	 */
	public void setConnectionIdleTimeout(Long connectionIdleTimeout);

	/**
	 * Gets the MQTT keepalive internal in seconds associated with the device
	 * @return The MQTT keepalive internal in seconds associated with the device
	 */
	public Long getMqttKeepAliveInternal();
	/**
	 * Sets the MQTT keepalive internal in seconds associated with the device
	 * @param mqttKeepAliveInternal The MQTT keepalive internal in seconds associated with the device
	 */
	public void setMqttKeepAliveInternal(Long mqttKeepAliveInternal);
	
	/**
	 * Gets the flags associated with the device
	 * @return The flags associated with the device
	 */
	public long getFlags();
	/**
	 * Sets the flags associated with the device
	 * @param flags The flags associated with the device
	 */
	public void setFlags(long flags);
	
	/**
	 * Gets the clientID validation result of the device
	 * @return The clientID validation result of the device
	 */
	public ValidationResult getClientIDError();

	/**
	 * Gets the brokerAddress validation result of the device
	 * @return The brokerAddress validation result of the device
	 */
	public ValidationResult getBrokerAddressError();

	/**
	 * Gets the brokerPort validation result of the device
	 * @return The brokerPort validation result of the device
	 */
	public ValidationResult getBrokerPortError();

	/**
	 * Gets the topic prefix result of the device
	 * @return The topic prefix result of the device
	 */
	public ValidationResult getTopicPrefixError();

	/**
	 * Gets the "userName" validation result of the device
	 * @return The "userName" validation result of the device
	 */
	public ValidationResult getUserNameError();

	/**
	 * Gets the "password" validation result of the device
	 * @return The "password" validation result of the device
	 */
	public ValidationResult getPasswordError();

	/**
	 * Gets the "willTopic" validation result of the device
	 * @return The "willTopic" validation result of the device
	 */
	public ValidationResult getWillTopicError();

	/**
	 * Gets the "connectTimeout" validation result of the device
	 * @return The "connectTimeout" validation result of the device
	 */
	public ValidationResult getConnectTimeoutError();

	/**
	 * Gets the connection idle "timeout" validation result of the device
	 * @return The connection idle "timeout" validation result of the device
	 */
	public ValidationResult getConnectionIdleTimeoutError();

	/**
	 * Gets the MQTT keepalive internal in seconds validation result of the device
	 * @return The MQTT keepalive internal in seconds validation result of the device
	 */
	public ValidationResult getMqttKeepAliveInternalError();
}
