/*
 * Describes a unit by its code and display name.
 */
package com.zalsania.netproxy.core.units;

public interface IUnit {

  public String toString();

  public String getCode();

  public String getName();
}
