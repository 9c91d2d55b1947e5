/*
 * Holds one project's SSIO settings in plain fields. Each setter stores the new value and then
 * passes the property name, the old value and the new value to firePropertyChange, which it
 * inherits from DisposableItem. Until setDefault or the setters run, the fields keep Java's
 * defaults: null enums, zero integers and false flags. setDefault assigns eight of the ten
 * settings through their setters. The input and output lengths keep whatever value they already
 * had.
 */
package com.zalsania.netic.core.model.ssio.internal;

import com.zalsania.netic.core.model.ssio.ISSIOConfiguration;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class SSIOConfiguration extends DisposableItem implements ISSIOConfiguration {

  /**
   * Applied by setDefault, for example a 1 MHz clock, a shift cycle time of 1 and a watchdog time
   * of 1000, with HLS fail-safe and automatic release.
   */
  public final static ClockRate DFLT_CLOCK_RATE = ClockRate.MHz1;
  public final static boolean DFLT_SWAP_INPUT_SHIFTTING = false;
  public final static boolean DFLT_SWAP_OUTPUT_SHIFTTING = false;
  public final static boolean DFLT_SHIFT_OUTPUT_ON_FIRST_UPDATE = true;
  public final static int DFLT_SHIFT_CYCLE_TIME = 1;
  public final static int DFLT_WATCHDOG_TIME = 1000;
  public final static FailSafeMethod DFLT_FAIL_SAFE_METHOD = FailSafeMethod.HLS;
  public final static FailSafeRelease DFLT_FAIL_SAFE_RELEASE = FailSafeRelease.Auto;

  /**
   * Set only by the constructor and never reassigned, so the configuration stays tied to one
   * project.
   */
  private INetIcProject project;
  private ClockRate clockRate;
  private int inputLength;
  private int outputLength;
  private boolean swapInputShifting;
  private boolean swapOutputShifting;
  private boolean shiftOutputOnFirstUpdate;
  private int shiftCycleTime;
  private int watchdogTime;
  private FailSafeMethod failSafeMethod;
  private FailSafeRelease failSafeRelease;

  public SSIOConfiguration(INetIcProject project) {

    this.project = project;
  }

  /**
   * Goes through each setter rather than writing the fields directly, so every default produces
   * its own change notification with the previous value. For example, on a fresh instance the
   * clock rate change goes out with old value null and new value MHz1.
   */
  public ISSIOConfiguration setDefault() {

    setClockRate(DFLT_CLOCK_RATE);
    setSwapInputShifting(DFLT_SWAP_INPUT_SHIFTTING);
    setSwapOutputShifting(DFLT_SWAP_OUTPUT_SHIFTTING);
    setShiftOutputOnFirstUpdate(DFLT_SHIFT_OUTPUT_ON_FIRST_UPDATE);
    setShiftCycleTime(DFLT_SHIFT_CYCLE_TIME);
    setWatchdogTime(DFLT_WATCHDOG_TIME);
    setFailSafeMethod(DFLT_FAIL_SAFE_METHOD);
    setFailSafeRelease(DFLT_FAIL_SAFE_RELEASE);

    return this;
  }

  @Override
  public INetIcProject getProject() {

    return project;
  }

  @Override
  public ClockRate getClockRate() {

    return clockRate;
  }

  public void setClockRate(ClockRate clockRate) {

    // The old value is read before the field is overwritten, so the notification carries both the
    // previous and the new value.
    ClockRate oldClockRate = this.clockRate;
    this.clockRate = clockRate;
    firePropertyChange(PROP_CLOCK_RATE, oldClockRate, clockRate);
  }

  public int getInputLength() {

    return inputLength;
  }

  public void setInputLength(int inputLength) {

    // The old int is held boxed as an Integer so it travels as an object alongside the new value.
    // The same pattern appears in the other int and boolean setters below.
    Integer oldValue = this.inputLength;
    this.inputLength = inputLength;
    firePropertyChange(PROP_INPUT_LENGTH, oldValue, inputLength);
  }

  public int getOutputLength() {

    return outputLength;
  }

  public void setOutputLength(int outputLength) {

    Integer oldValue = this.outputLength;
    this.outputLength = outputLength;
    firePropertyChange(PROP_OUTPUT_LENGTH, oldValue, outputLength);
  }

  @Override
  public boolean isSwapInputShifting() {

    return swapInputShifting;
  }

  @Override
  public void setSwapInputShifting(boolean swapInputShifting) {

    // Captured before assignment; a call with an unchanged value still reaches firePropertyChange
    // with equal old and new values.
    Boolean oldValue = this.swapInputShifting;
    this.swapInputShifting = swapInputShifting;
    firePropertyChange(PROP_SWAP_INPUT_SHIFTING, oldValue, swapInputShifting);
  }

  @Override
  public boolean isSwapOutputShifting() {

    return swapOutputShifting;
  }

  @Override
  public void setSwapOutputShifting(boolean swapOutputShifting) {

    Boolean oldValue = this.swapOutputShifting;
    this.swapOutputShifting = swapOutputShifting;
    firePropertyChange(PROP_SWAP_OUTPUT_SHIFTING, oldValue, swapOutputShifting);
  }

  @Override
  public boolean isShiftOutputOnFirstUpdate() {

    return shiftOutputOnFirstUpdate;
  }

  @Override
  public void setShiftOutputOnFirstUpdate(boolean shiftOutputOnFirstUpdate) {

    Boolean oldValue = this.shiftOutputOnFirstUpdate;
    this.shiftOutputOnFirstUpdate = shiftOutputOnFirstUpdate;
    firePropertyChange(PROP_SHIFT_OUTPUT_ON_1ST_UPDATE, oldValue, shiftOutputOnFirstUpdate);
  }

  @Override
  public int getShiftCycleTime() {

    return shiftCycleTime;
  }

  @Override
  public void setShiftCycleTime(int shiftCycleTime) {

    // No range check is applied, so zero or negative cycle times are stored as given.
    Integer oldValue = this.shiftCycleTime;
    this.shiftCycleTime = shiftCycleTime;
    firePropertyChange(PROP_SHIFT_CYCLE_TIME, oldValue, shiftCycleTime);
  }

  @Override
  public int getWatchdogTime() {

    return watchdogTime;
  }

  @Override
  public void setWatchdogTime(int watchdogTime) {

    // Like the other setters, any int is accepted and stored unchanged before the notification.
    Integer oldValue = this.watchdogTime;
    this.watchdogTime = watchdogTime;
    firePropertyChange(PROP_WATCHDOG_TIME, oldValue, watchdogTime);
  }

  @Override
  public FailSafeMethod getFailSafeMethod() {

    return failSafeMethod;
  }

  @Override
  public void setFailSafeMethod(FailSafeMethod failSafeMethod) {

    // A null method is accepted and stored, and is reported as the new value.
    FailSafeMethod oldFailSafeMethod = this.failSafeMethod;
    this.failSafeMethod = failSafeMethod;
    firePropertyChange(PROP_FAIL_SAFE_METHOD, oldFailSafeMethod, failSafeMethod);
  }

  @Override
  public FailSafeRelease getFailSafeRelease() {

    return failSafeRelease;
  }

  @Override
  public void setFailSafeRelease(FailSafeRelease failSafeRelease) {

    FailSafeRelease oldFailSafeRelease = this.failSafeRelease;
    this.failSafeRelease = failSafeRelease;
    firePropertyChange(PROP_FAIL_SAFE_RELEASE, oldFailSafeRelease, failSafeRelease);
  }
}
