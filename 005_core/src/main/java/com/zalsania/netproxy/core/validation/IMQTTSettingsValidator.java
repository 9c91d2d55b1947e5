package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTSettings;

import java.util.Map;

public interface IMQTTSettingsValidator extends IValidator<MQTTSettings> {

  /**
   * Limits: 23 for the client id, 31 for user name and password, and 255 for STRING_MAX_LEN.
   */
  public final static int CLIENT_ID_MAX_LEN = 23;
  public final static int USER_NAME_PASSWORD_MAX_LEN = 31;
  public final static int STRING_MAX_LEN = 255;
  /**
   * (1L << 31) - 1 = 2147483647, the largest int value.
   */
  public final static long UINT32_MAX_LEN = (1L << 31) - 1;

  public ValidationResult validateClientId(String clientId);

  public ValidationResult validateBrokerAddress(String brokerAddress);

  /**
   * Numeric fields take Long, so null can be reported as a REQUIRED error.
   */
  public ValidationResult validateBrokerPort(Long brokerPort);

  public ValidationResult validateTopicPrefix(String topicPrefix);

  public ValidationResult validateUsername(String userName);

  public ValidationResult validatePassword(String password);

  public ValidationResult validateWillTopic(String willTopic);

  public ValidationResult validateConnectTimeout(Long connectTimeout);

  public ValidationResult validateConnectionIdelTimeout(Long connectionIdelTimeout);

  public ValidationResult validateMQTTKeepAliveInterval(Long keepAliveInterval);

  public Map<String, IValidationError> validate(MQTTSettings settings);

  /***
   * data class for mqtt settings errors.
   */
  public interface MQTTSettingsError extends IValidationError {

  }

  public enum BrokerAddressError implements MQTTSettingsError {

    /**
     * Broker address is required (must not be empty or null).
     */
    BROKER_ADDRESS_REQUIRED,

    /**
     * Broker address consists of alphanumeric and allowed special characters.
     */
    BROKER_ADDRESS_ONLY_ALPHANUM,

    /**
     * Broker address exceeds character limit.
     */
    BROKER_ADDRESS_TOO_LONG;

    /**
     * Ids are the constant names, so renaming a constant changes the id; no settings error is a
     * warning.
     */
    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

  /**
   * Port, timeouts and keep-alive interval share the same three checks: present, not above a
   * limit, not negative.
   */
  public enum BrokerPortError implements MQTTSettingsError {

    /**
     * Broker port is required (must not be empty or null).
     */
    BROKER_PORT_REQUIRED,

    /**
     * Broker port exceeds limit.
     */
    BROKER_PORT_TOO_LONG,

    /**
     * Broker port is negative.
     */
    BROKER_PORT_NEGATIVE,

    /**
     * The lone semicolon after a trailing comma lets constants be appended without editing the
     * previous line.
     */
    ;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

  /**
   * Enum data class for client ID errors.
   */
  public enum ClientIdError implements MQTTSettingsError {

    /**
     * Client Id is required (must not be empty or null).
     */
    CLIENT_ID_REQUIRED,

    /**
     * Client Id consists of alphanumeric and allowed special characters.
     */
    CLIENT_ID_ONLY_ALPHANUM,

    /**
     * Client Id exceeds character limit.
     */
    CLIENT_ID_TOO_LONG;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

  public enum ConnectTimeoutError implements MQTTSettingsError {

    /**
     * Connect timeout is required (must not be empty or null).
     */
    CONN_TIMEOUT_REQUIRED,

    /**
     * connect timeout exceeds limit.
     */
    CONN_TIMEOUT_TOO_LONG,

    /**
     * connect timeout is negative.
     */
    CONN_TIMEOUT_NEGATIVE,

    ;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

  public enum ConnectionIdelTimeoutError implements MQTTSettingsError {

    /**
     * Connect idle timeout is required (must not be empty or null).
     */
    CONN_IDLE_TIMEOUT_REQUIRED,

    /**
     * connection idle timeout exceeds limit.
     */
    CONN_IDLE_TIMEOUT_TOO_LONG,

    /**
     * connection idle timeout is negative.
     */
    CONN_IDLE_TIMEOUT_NEGATIVE,

    ;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

  public enum MQTTKeepAliveIntervalError implements MQTTSettingsError {

    /**
     * Keep alive interval is required (must not be empty or null).
     */
    MQTT_KEEP_A_INTERVAL_REQUIRED,

    /**
     * Keep alive interval exceeds limit.
     */
    MQTT_KEEP_A_INTERVAL_TOO_LONG,

    /**
     * Keep alive interval is negative.
     */
    MQTT_KEEP_A_INTERVAL_NEGATIVE,

    ;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

  /**
   * Password, topic prefix, user name and will topic have no REQUIRED constant, unlike client id
   * and broker address.
   */
  public enum PasswordError implements MQTTSettingsError {

    /**
     * MQTT password has to contain only alphanumeric and allowed special characters.
     */
    PASSWORD_ONLY_ALPHANUM,

    /**
     * Password exceeds character limit.
     */
    PASSWORD_TOO_LONG;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

  public enum TopicPrefixError implements MQTTSettingsError {

    /**
     * Topic prefix has to contain only alphanumeric and allowed special characters.
     */
    TOPIC_PREFIX_ONLY_ALPHANUM,

    /**
     * Topic prefix exceeds character limit.
     */
    TOPIC_PREFIX_TOO_LONG;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

  public enum UserNameError implements MQTTSettingsError {

    /**
     * User name has to contain only alphanumeric and allowed special characters.
     */
    USER_NAME_ONLY_ALPHANUM,

    /**
     * User name exceeds character limit.
     */
    USER_NAME_TOO_LONG;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

  public enum WillTopicError implements MQTTSettingsError {

    /**
     * Will topic has to contain only alphanumeric and allowed special characters.
     */
    WILL_TOPIC_ONLY_ALPHANUM,

    /**
     * Will topic exceeds character limit.
     */
    WILL_TOPIC_TOO_LONG;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

}
