/*
 * Describes one connection with a fixed number, name and I/O configuration string. It also carries
 * two 32-bit flag words and the input, output and configuration assemblies with their connection
 * points, all filled in later through setters. The flag words start at zero, so a connection has
 * flag values even if their setters are never called. Input and output are each set as an assembly
 * and connection point pair in a single call, which keeps the two in step. Equality and hashing
 * span every field, including the mutable ones, so the hash changes whenever a setter runs.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.connection;

import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.assembly.EdsAssembly;
import com.zalsania.netproxy.core.internal.util.unsigned.Unsigned32;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EdsConnection {
  private final int number;
  private final String name;
  private Unsigned32 triggerAndTransportFlags;
  private Unsigned32 connectionParameterFlags;
  /**
   * The input, output and configuration slots stay null until their setters run, and their getters
   * return null before then.
   */
  private EdsAssembly inputAssembly;
  private EdsConnectionPoint inputConnectionPoint;
  private EdsAssembly outputAssembly;
  private EdsConnectionPoint outputConnectionPoint;
  private EdsAssembly configAssembly;
  /**
   * Only the constructor sets this; no setter writes it.
   */
  private String ioConfigurationNameNumber;

  public EdsConnection(final int number, final String name, final String ioConfigurationNameNumber) {
    this.number = number;
    this.name = Validate.notNull(name);
    this.ioConfigurationNameNumber = Validate.notNull(ioConfigurationNameNumber);
    // Both flag words default to zero; the setters can replace them but never accept null.
    this.triggerAndTransportFlags = Unsigned32.valueOf(0);
    this.connectionParameterFlags = Unsigned32.valueOf(0);
  }

  public int getNumber() {
    return this.number;
  }

  public String getName() {
    return this.name;
  }

  public String getIoConfigurationNameNumber() {
    return this.ioConfigurationNameNumber;
  }

  public Unsigned32 getTriggerAndTransportFlags() {
    return this.triggerAndTransportFlags;
  }

  public void setTriggerAndTransportFlags(final Unsigned32 flags) {
    this.triggerAndTransportFlags = Validate.notNull(flags);
  }

  public Unsigned32 getConnectionParameterFlags() {
    return this.connectionParameterFlags;
  }

  public void setConnectionParameterFlags(final Unsigned32 flags) {
    this.connectionParameterFlags = Validate.notNull(flags);
  }

  public EdsAssembly getInputAssembly() {
    return this.inputAssembly;
  }

  public EdsConnectionPoint getInputConnectionPoint() {
    return this.inputConnectionPoint;
  }

  public void setInput(final EdsAssembly inputAssembly, final EdsConnectionPoint inputConnectionPoint) {
    // The assembly may be null but the connection point may not, so a connection can name an input
    // point with no assembly behind it.
    this.inputAssembly = inputAssembly;
    this.inputConnectionPoint = Validate.notNull(inputConnectionPoint);
  }

  public EdsAssembly getOutputAssembly() {
    return this.outputAssembly;
  }

  public EdsConnectionPoint getOutputConnectionPoint() {
    return this.outputConnectionPoint;
  }

  public void setOutput(final EdsAssembly outputAssembly, final EdsConnectionPoint outputConnectionPoint) {
    this.outputAssembly = outputAssembly;
    this.outputConnectionPoint = Validate.notNull(outputConnectionPoint);
  }

  public EdsAssembly getConfigAssembly() {
    return this.configAssembly;
  }

  public void setConfigurationAssembly(final EdsAssembly configAssembly) {
    // There is no null check here, so passing null clears the configuration assembly.
    this.configAssembly = configAssembly;
  }

  @Override
  public String toString() {
    // For number 3 this yields Connection3.
    return String.format("Connection%d", this.number);
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }

    if (obj == this) {
      return true;
    }

    if (!obj.getClass().equals(this.getClass())) {
      return false;
    }

    final EdsConnection other = (EdsConnection) obj;

    // EqualsBuilder treats two nulls as equal, so two connections whose unset slots are all null
    // still compare by their other fields. Because the class must match exactly, a subclass
    // instance never equals this type.
    return new EqualsBuilder().append(this.number, other.number).append(this.name, other.name)
        .append(this.ioConfigurationNameNumber, other.ioConfigurationNameNumber)
        .append(this.triggerAndTransportFlags, other.triggerAndTransportFlags)
        .append(this.connectionParameterFlags, other.connectionParameterFlags)
        .append(this.inputAssembly, other.inputAssembly)
        .append(this.inputConnectionPoint, other.inputConnectionPoint)
        .append(this.outputAssembly, other.outputAssembly)
        .append(this.outputConnectionPoint, other.outputConnectionPoint)
        .append(this.configAssembly, other.configAssembly).isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(this.number).append(this.name).append(this.ioConfigurationNameNumber)
        .append(this.triggerAndTransportFlags).append(this.connectionParameterFlags).append(this.inputAssembly)
        .append(this.inputConnectionPoint).append(this.outputAssembly).append(this.outputConnectionPoint)
        .append(this.configAssembly).toHashCode();
  }
}
