package com.zalsania.netproxy.core.devicemodel.mqtt;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Describes a MQTT realtime data configuration
 */
public interface IMQTTConfiguration extends IDisposableItem, IErrorableObject
{
	/**
	 * Property keys; each value matches its getter name without the get prefix, e.g.
	 * "connectionID" for getConnectionID and "qos" for getQos. getElement has no setter here,
	 * unlike the other value properties.
	 */
	public static final String PROP_ELEMENT = "element";
	public static final String PROP_CONN_ID = "connectionID";
	/**
	 * Flags are a raw long; this interface gives no meaning to individual bits.
	 */
	public static final String PROP_FLAGS = "flags";
	/**
	 * Encoding and QoS are enums; turning a numeric code into one through Encoding.from or
	 * QoS.from yields null for unknown codes.
	 */
	public static final String PROP_ENCODING = "encoding";
	public static final String PROP_QOS = "qos";
	public static final String PROP_TOPIC = "topic";
	/**
	 * topicError can only be read, while countError and actionError also have setters, so callers
	 * can assign those two results directly.
	 */
	public static final String PROP_TOPIC_ERROR = "topicError";
	public static final String PROP_COUNT_ERROR = "countError";
	public static final String PROP_ACTION_ERROR = "actionError";
	
	/**
	 * Gets the instance element associated with this configuration
	 * @return The instance element associated with this configuration
	 */
	public IInstanceElement getElement();
	
	/**
	 * Gets the connection ID of the broker connection associated with this configuration
	 * @return the connection ID of the broker connection associated with this configuration
	 */
	public long getConnectionID();
	/**
	 * Sets the connection ID of the broker connection associated with this configuration
	 * @param The connection ID of the broker connection associated with this configuration
	 */
	void setConnectionID(long connectionID);

	/**
	 * Gets the flags of the MQTT client connection
	 * @return The flags of the MQTT client connection
	 */
	public long getFlags();
	/**
	 * Sets the flags of the MQTT client connection
	 * @param The flags of the MQTT client connection
	 */
	void setFlags(long flags);

	/**
	 * Gets the Encoding of the MQTT client connection
	 * @return The Encoding of the MQTT client connection
	 */
	public Encoding getEncoding();
	/**
	 * Sets the Encoding of the MQTT client connection
	 * @param The Encoding of the MQTT client connection
	 */
	void setEncoding(Encoding encoding);

	/**
	 * Gets the QoS of the MQTT client connection
	 * @return The QoS of the MQTT client connection
	 */
	public QoS getQos();
	/**
	 * Sets the QoS of the MQTT client connection
	 * @param The QoS of the MQTT client connection
	 */
	void setQos(QoS qos);
	
	/**
	 * Gets the topic of the MQTT client connection
	 * @return The topic of the MQTT client connection
	 */
	public String getTopic();
	/**
	 * Sets the topic of the MQTT client connection
	 * @param The topic of the MQTT client connection
	 */
	void setTopic(String topic);
	
	/**
	 * Validates the Topic of the MQTT client connection
	 * @return The validation result for the topic of the MQTT client connection
	 */
	public ValidationResult getTopicError();
	
	/**
	 * Gets the item count validation result of the MQTT configuration
	 * @return The validation result for the item count of the MQTT configuration
	 */
	public ValidationResult getCountError();
	/**
	 * Sets the item count validation result of the MQTT configuration
	 * @param The item count validation result for the MQTT configuration
	 */
	public void setCountError(ValidationResult countError);
	
	/**
	 * Gets the action validation result of the MQTT configuration
	 * @return The action validation result of the MQTT configuration
	 */
	public ValidationResult getActionError();
	/**
	 * Sets the action validation result of the MQTT configuration 
	 * @param actionError The action validation result of the MQTT configuration 
	 */
	public void setActionError(ValidationResult actionError);
}
