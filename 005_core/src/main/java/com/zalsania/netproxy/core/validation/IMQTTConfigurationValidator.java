package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTConfiguration;

import java.util.Map;

public interface IMQTTConfigurationValidator extends IValidator<MQTTConfiguration> {

  public final static int STRING_MAX_LEN = 255;
  /**
   * 0xFFFFFFFFL has the low 32 bits set; as a long it is 4294967295.
   */
  public final static long UINT32_MAX_LEN = 0xFFFFFFFFL;

  public ValidationResult validateTopic(String topic);

  public Map<String, IValidationError> validate(MQTTConfiguration mqttConfig);

  public interface MQTTConfigurationError extends IValidationError {

  }

  /**
   * Enum data class for topic errors.
   */
  public enum TopicError implements MQTTConfigurationError {

    /**
     * Topic should contain only alphanumeric and allowed special characters.
     */
    TOPIC_ONLY_ALPHANUM,

    /**
     * Topic character length exceeds limit.
     */
    TOPIC_TOO_LONG;

    /**
     * The id is the constant name; topic errors are never warnings.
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

}
