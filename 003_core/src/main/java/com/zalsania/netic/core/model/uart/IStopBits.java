/*
 * Represents a stop-bit setting whose value is exposed as an integer.
 */
package com.zalsania.netic.core.model.uart;

public interface IStopBits {

  public int getStopBits();
}
