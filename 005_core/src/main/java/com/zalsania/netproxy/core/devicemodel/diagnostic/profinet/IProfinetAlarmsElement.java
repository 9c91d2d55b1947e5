package com.zalsania.netproxy.core.devicemodel.diagnostic.profinet;

import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfigurationElement;

/**
 * This is an interface to query a Profinet diagnostic configuration element.
 */
public interface IProfinetAlarmsElement extends IDiagnosticConfigurationElement {	
  /**
   * Channel numbers range from 0 to 254 (0xFE) inclusive.
   */
  public static final int MIN_CHANNEL_NUMBER = 0;
  public static final int MAX_CHANNEL_NUMBER = 0xFE;
  /**
   * 0x8000 (32768) lies outside the 0..254 channel range, so it cannot collide with any regular
   * channel number.
   */
  public static final int MODULE_CHANNEL_NUMBER = 0x8000;
  
  // Setter and getter properties
  public static final String PROP_CHANNEL = "channel";
  public static final String PROP_CHANNEL_NUMBER = "channelNumber";
  public static final String PROP_ERROR_TYPE = "errorType";
  public static final String PROP_SEVERITY_LEVEL = "severityLevel";
  public static final String PROP_DATA_TYPE = "dataType";
  public static final String PROP_DIRECTION = "direction";

  public enum ChannelType {
    MODULE, CHANNEL
  }
  
  public enum ErrorType {
    // If no error type is set
    NO_ERROR,
    // Predefined error types
    SHORT_CIRCUIT, LINE_BREAK, GROUND_FAULT, OVERVOLTAGE, UNDERVOLTAGE, OVERCURRENT, OVERLOAD,
    OUTPUT_DISABLED, OVERTEMPERATURE, SENSOR_SUPPLY_OVERLOAD, ACTOR_SUPPLY_OVERLOAD, FUSE_BLOWN,
    PARAMETER_MISSING, PARAMETERIZATION_FAULT, POWER_SUPPLY_FAULT, REFERENCE_POINT_LOST, SAMPLING_ERROR,
    COMMUNICATION_ERROR, DEVICE_SOFTWARE, SOFTWARE_RESET_WATCHDOG, APPLICATION_SOFTWARE, NON_VOLATILE_MEMORY,
    DATA_MEMORY, MEASURED_VALUE_ABOVE_RANGE, MEASURED_VALUE_BELOW_RANGE;

    /**
     * This holds every constant except NO_ERROR, which marks an unset error type, in declaration
     * order. A newly added constant is not offered until it is also listed here.
     */
    private static ErrorType[] usableValues = new ErrorType[] { SHORT_CIRCUIT, LINE_BREAK, GROUND_FAULT,
            OVERVOLTAGE, UNDERVOLTAGE, OVERCURRENT, OVERLOAD, OUTPUT_DISABLED, OVERTEMPERATURE,
            SENSOR_SUPPLY_OVERLOAD, ACTOR_SUPPLY_OVERLOAD, FUSE_BLOWN, PARAMETER_MISSING, PARAMETERIZATION_FAULT,
            POWER_SUPPLY_FAULT, REFERENCE_POINT_LOST, SAMPLING_ERROR, COMMUNICATION_ERROR, DEVICE_SOFTWARE,
            SOFTWARE_RESET_WATCHDOG, APPLICATION_SOFTWARE, NON_VOLATILE_MEMORY, DATA_MEMORY, MEASURED_VALUE_ABOVE_RANGE,
            MEASURED_VALUE_BELOW_RANGE };

    /**
     * @return Returns the values which can be used for configuration element.
     */
    public static ErrorType[] usableValues() {
      return usableValues;
    }
  }

  public enum SeverityLevel {
    // if none severity level is used
    NONE,
    INFORMATION, WARNING, ERROR;

    /**
     * NONE is left out, so only INFORMATION, WARNING and ERROR are offered for configuration.
     */
    private static SeverityLevel[] usableValues = new SeverityLevel[] { INFORMATION, WARNING, ERROR };

    /**
     * @return Returns the values which can be used for configuration element.
     */
    public static SeverityLevel[] usableValues() {
      return usableValues;
    }
  }

  public enum DataType {
    // if none data type is used
    NONE,
    BITS1, BITS2, BITS4, BITS8, BITS16, BITS32, BITS64;

    /**
     * NONE is left out. A new width added to the enum must also be listed here to be offered.
     */
    private static final DataType[] usableValues = new DataType[] { BITS1, BITS2, BITS4, BITS8, BITS16, BITS32, BITS64 };

    /**
     * @return Returns the values which can be used for configuration element.
     */
    public static DataType[] usableValues() {
      return usableValues;
    }
  }
  
  public enum Direction {
    MANUFACTURER_SPECIFIC, INPUT, OUTPUT, INPUT_AND_OUTPUT;

    /**
     * MANUFACTURER_SPECIFIC is left out, so only INPUT, OUTPUT and INPUT_AND_OUTPUT are offered
     * for configuration.
     */
    private static final Direction[] usableValues = new Direction[] { INPUT, OUTPUT, INPUT_AND_OUTPUT };

    /**
     * @return Returns the values which can be used for configuration element.
     */
    public static Direction[] usableValues() {
      return usableValues;
    }
  }

  /**
   * @return Returns the channel type this element is representing.
   */
  public ChannelType getChannel();
  
  /**
   * @param newChannel New channel type to be set.
   */
  public void setChannel(ChannelType newChannel);

  /**
   * @return Returns the channel number this element is representing.
   */  
  public int getChannelNumber();
  
  /**
   * @param newChannelNumber New channel number to be set.
   */
  public void setChannelNumber(int newChannelNumber);
  
  /**
   * @return Returns the error type to be used for this element.
   */
  public ErrorType getErrorType();
  
  /**
   * @param newErrorType Error type to be set.
   */
  public void setErrorType(ErrorType newErrorType);
  
  /**
   * @return Returns the severity level to be used for this element.
   */
  public SeverityLevel getSeverityLevel();
  
  /**
   * @param newSeverityLevel Severity level  to be set.
   */
  public void setSeverityLevel(SeverityLevel newSeverityLevel);
  
  /**
   * @return Returns the data type to be used for this element.
   */  
  public DataType getDataType();
  
  /**
   * @param newDataType Data type to be set.
   */
  public void setDataType(DataType newDataType);
  
  /**
   * @return Returns the direction to be used for this element.
   */
  public Direction getDirection();
  
  /**
   * @param newDirection Direction to be set.
   */
  public void setDirection(Direction newDirection);  
  
  /**
   * @return Returns the slot to be used for this diagnostic alarms element.
   */
  public int getSlot();
  
  /**
   * @param newSlot The slot to be set in this diagnostic alarms element.
   */
  public void setSlot(int newSlot);

  /**
   * @return Returns the subslot to be used for this diagnostic alarms element.
   */
  public int getSubslot();
  
  /**
   * @param newSubslot The subslot to be set in this diagnostic alarms element.
   */
  public void setSubslot(int newSubslot);

}
