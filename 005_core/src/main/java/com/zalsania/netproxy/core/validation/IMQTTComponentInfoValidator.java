package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTComponentInformation;

import java.util.Map;

/**
 * Each single-field method checks one field; validate covers the whole object and returns its
 * errors in a map keyed by string.
 */
public interface IMQTTComponentInfoValidator extends IValidator<MQTTComponentInformation> {

  /**
   * The vendor name has a separate, larger limit than STRING_MAX_LEN (63 vs 31).
   */
  public final static int VENDOR_NAME_MAX_LEN = 63;
  public final static int STRING_MAX_LEN = 31;

  public ValidationResult validateVendorName(String vendorName);

  public ValidationResult validateComponentName(String componentName);

  public ValidationResult validateSoftwareVersion(String softwareVersion);

  public ValidationResult validateBuildTimestamp(String buildTimestamp);

  public Map<String, IValidationError> validate(MQTTComponentInformation componentInfo);

  /**
   * Data class for MQTTComponentInformation errors.
   */
  public interface MQTTComponentInformationError extends IValidationError {

  }

  /**
   * Enum data class for build timestamp errors.
   */
  public enum BuildTimestampError implements MQTTComponentInformationError {

    /**
     * Wrong format for build timestamp string.
     */
    BUILD_TIMESTAMP_FORMAT_ERROR,

    /**
     * Build timestamp should contain only alphanumeric characters.
     */
    BUILD_TIMESTAMP_ONLY_ALPHANUM,

    /**
     * Build timestamp character length exceeds limit.
     */
    BUILD_TIMESTAMP_TOO_LONG;

    /**
     * Ids are the constant names; renaming a constant changes the id that callers see.
     */
    @Override
    public String getErrorId() {
      return name();
    }

    /**
     * Every component info error is an error, never a warning.
     */
    @Override
    public boolean isWarning() {
      return false;
    }
  }

  /**
   * Enum data class for component name errors.
   */
  public enum ComponentNameError implements MQTTComponentInformationError {
    /**
     * Component name should contain only alphanumeric and allowed special characters.
     */
    COMPONENT_NAME_ONLY_ALPHANUM,

    /**
     * Component name character length exceeds limit.
     */
    COMPONENT_NAME_TOO_LONG;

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
   * Enum data class for software version errors.
   */
  public enum SoftwareVersionError implements MQTTComponentInformationError {
    /**
     * Software version invalid.
     */
    MQTT_SOFTWARE_VERSION_INVALID,

    /**
     * Software version character length exceeds limit.
     */
    MQTT_SOFTWARE_VERSION_TOO_LONG;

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
   * Enum data class for vendor name errors.
   */
  public enum VendorNameError implements MQTTComponentInformationError {
    /**
     * Vendor name should contain only alphanumeric and allowed special characters.
     */
    MQTT_VENDOR_NAME_ONLY_ALPHANUM,

    /**
     * Vendor name character length exceeds limit.
     */
    MQTT_VENDOR_NAME_TOO_LONG;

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
