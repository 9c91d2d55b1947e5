/*
 * Represents a parity setting that is identified only by its name string.
 */
package com.zalsania.netic.core.model.uart;

public interface IParity {

  public String getName();
}
