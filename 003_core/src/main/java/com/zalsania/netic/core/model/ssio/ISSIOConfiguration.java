/*
 * Describes a project-bound SSIO setup: the clock rate, input and output lengths, swap and shift
 * flags, cycle and watchdog times, and fail-safe behaviour. Three nested enums each pair their
 * constants with an integer code. Each has a static lookup that turns a code back into a constant.
 * The string constants name each setting for property-change notifications. setDefault returns the
 * configuration itself, so it can be chained after construction.
 */
package com.zalsania.netic.core.model.ssio;

import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.shared.common.IDisposableItem;

import java.util.HashMap;
import java.util.Map;

public interface ISSIOConfiguration extends IDisposableItem {

  /**
   * The stored values are in kHz, as toString shows: MHz1 holds 1000 and prints as "1 MHz".
   */
  public enum ClockRate {
    kHZ100(100),
    kHz200(200),
    kHz500(500),
    MHz1(1000),
    MHz2(2000),
    MHz5(5000);

    /**
     * Filled once in the static block below, after all constants exist, so every constant is
     * reachable by its code.
     */
    private static final Map<Integer, ClockRate> mapClockRate = new HashMap<Integer, ClockRate>();
    static {
      for (ClockRate clockRate : ClockRate.values()) {
        mapClockRate.put(clockRate.getValue(), clockRate);
      }
    }

    private int value;

    private ClockRate(int value) {

      this.value = value;
    }

    /**
     * Looks up a constant by its kHz code, so from(2000) gives MHz2. A code with no constant, such
     * as 1500, gives null, because HashMap.get returns null for a missing key.
     */
    public static ClockRate from(int value) {

      return mapClockRate.get(value);
    }

    public int getValue() {

      return value;
    }

    /**
     * Gives a readable label with units for display, instead of the constant name such as kHZ100.
     */
    @Override
    public String toString() {

      switch (this) {
        case kHZ100:
          return "100 kHz"; //$NON-NLS-1$
        case kHz200:
          return "200 kHz"; //$NON-NLS-1$
        case kHz500:
          return "500 kHz"; //$NON-NLS-1$
        case MHz1:
          return "1 MHz"; //$NON-NLS-1$
        case MHz2:
          return "2 MHz"; //$NON-NLS-1$
        case MHz5:
          return "5 MHz"; //$NON-NLS-1$
        default:
          return super.toString();
      }
    }
  }

  ;

  /**
   * Codes 0, 1 and 2 map to Clear, Set and HLS in declaration order.
   */
  public enum FailSafeMethod {
    Clear(0), Set(1), HLS(2);

    private static final Map<Integer, FailSafeMethod> mapFailSafeMethod = new HashMap<Integer, FailSafeMethod>();
    static {
      for (FailSafeMethod failSafeMethod : FailSafeMethod.values()) {
        mapFailSafeMethod.put(failSafeMethod.getValue(), failSafeMethod);
      }
    }

    private int value;

    private FailSafeMethod(int value) {

      this.value = value;
    }

    /**
     * Returns null for any code other than 0, 1 or 2, so callers that convert stored integers must
     * handle a null result.
     */
    public static FailSafeMethod from(int value) {

      return mapFailSafeMethod.get(value);
    }

    public int getValue() {

      return value;
    }

  }

  ;

  /**
   * Auto is code 0 and Explicit is code 1.
   */
  public enum FailSafeRelease {
    Auto(0), Explicit(1);

    private static final Map<Integer, FailSafeRelease> mapFailSafeRelease = new HashMap<Integer, FailSafeRelease>();
    static {
      for (FailSafeRelease failSafeRelease : FailSafeRelease.values()) {
        mapFailSafeRelease.put(failSafeRelease.getValue(), failSafeRelease);
      }
    }

    private int value;

    private FailSafeRelease(int value) {

      this.value = value;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static FailSafeRelease from(int value) {

      return mapFailSafeRelease.get(value);
    }

    public int getValue() {

      return value;
    }
  }

  ;

  /**
   * Each name below is passed as the property name when the matching setter in the implementation
   * reports a change, so listeners can tell which setting moved.
   */
  public final static String PROP_CLOCK_RATE = "clockRate"; //$NON-NLS-1$
  public final static String PROP_INPUT_LENGTH = "inputLength"; //$NON-NLS-1$
  public final static String PROP_OUTPUT_LENGTH = "outputLength"; //$NON-NLS-1$
  public final static String PROP_SWAP_INPUT_SHIFTING = "swapInputShifting"; //$NON-NLS-1$
  public final static String PROP_SWAP_OUTPUT_SHIFTING = "swapOutputShifting"; //$NON-NLS-1$
  public final static String PROP_SHIFT_OUTPUT_ON_1ST_UPDATE = "shiftOutputOnFirstUpdate"; //$NON-NLS-1$
  public final static String PROP_SHIFT_CYCLE_TIME = "shiftCycleTime"; //$NON-NLS-1$
  public final static String PROP_WATCHDOG_TIME = "watchdogTime"; //$NON-NLS-1$
  public final static String PROP_FAIL_SAFE_METHOD = "failSafeMethod"; //$NON-NLS-1$
  public final static String PROP_FAIL_SAFE_RELEASE = "failSafeRelease"; //$NON-NLS-1$

  /**
   * Returns the configuration itself, so construction and defaulting can be written as one
   * expression.
   */
  public ISSIOConfiguration setDefault();

  public INetIcProject getProject();

  public ClockRate getClockRate();

  public void setClockRate(ClockRate clockRate);

  public int getInputLength();

  public void setInputLength(int inputLength);

  public int getOutputLength();

  public void setOutputLength(int outputLength);

  public boolean isSwapInputShifting();

  public void setSwapInputShifting(boolean swapInputShifting);

  public boolean isSwapOutputShifting();

  public void setSwapOutputShifting(boolean swapOutputShifting);

  public boolean isShiftOutputOnFirstUpdate();

  public void setShiftOutputOnFirstUpdate(boolean shiftOutputOnFirstUpdate);

  public int getShiftCycleTime();

  public void setShiftCycleTime(int shiftCycleTime);

  public int getWatchdogTime();

  public void setWatchdogTime(int watchdogTime);

  public FailSafeMethod getFailSafeMethod();

  public void setFailSafeMethod(FailSafeMethod failSafeMethod);

  public FailSafeRelease getFailSafeRelease();

  public void setFailSafeRelease(FailSafeRelease failSafeRelease);

}
