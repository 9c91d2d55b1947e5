/*
 * Represents a baud rate that exposes its rate as an integer.
 */
package com.zalsania.netic.core.model.uart;

public interface IBaudRate {

  public int getRate();
}
