package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.connection;

import java.util.Objects;

/**
 * A connection point of an EDS connection: the assembly instance number it addresses, with a
 * name and a description for its parameter. The listen only (0xC0) and input only (0xC1) points
 * are the assembly instances that the EtherNet/IP system objects create for these connections.
 */
public class EdsConnectionPoint {

  public static final EdsConnectionPoint LISTEN_ONLY_CONNECTION_POINT =
      new EdsConnectionPoint(0xC0, "Listen_Only_CP", "Listen Only Connection Point");

  public static final EdsConnectionPoint INPUT_ONLY_CONNECTION_POINT =
      new EdsConnectionPoint(0xC1, "Input_Only_CP", "Input Only Connection Point");

  private final int instanceNumber;
  private final String name;
  private final String description;

  public EdsConnectionPoint(final int instanceNumber, final String name, final String description) {
    this.instanceNumber = instanceNumber;
    this.name = name;
    this.description = description;
  }

  public int getInstanceNumber() {
    return this.instanceNumber;
  }

  public String getName() {
    return this.name;
  }

  public String getDescription() {
    return this.description;
  }

  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof EdsConnectionPoint)) {
      return false;
    }
    final EdsConnectionPoint other = (EdsConnectionPoint) obj;
    return instanceNumber == other.instanceNumber && Objects.equals(name, other.name)
        && Objects.equals(description, other.description);
  }

  @Override
  public int hashCode() {
    return Objects.hash(instanceNumber, name, description);
  }
}
