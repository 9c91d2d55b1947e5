/*
 * Kinds of EDS assembly, each carrying the readable label that getLabel returns.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip;

public enum AssemblyType {

  INPUT("Input"),
  OUTPUT("Output"),
  CONFIG("Configuration");

  private final String label;

  AssemblyType(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }
}
