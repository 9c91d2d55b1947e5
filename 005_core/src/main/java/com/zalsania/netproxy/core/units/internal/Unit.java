package com.zalsania.netproxy.core.units.internal;

import com.zalsania.netproxy.core.units.IUnit;

/**
 * A unit read from npxunits.jsn: its code and its display name.
 */
public class Unit implements IUnit {

  private final String code;
  private final String name;

  public Unit(String code, String name) {
    this.code = code;
    this.name = name;
  }

  @Override
  public String getCode() {
    return code;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
