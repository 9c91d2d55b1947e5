/*
 * Builds immutable parameter entries for a description file from three sources: an assembly
 * member, an assembly's total size, or a connection point. The constructor is private, so every
 * entry comes from one of the three static factories. Each factory derives the data type, size,
 * bounds and default, then passes them through the same null checks. The caller supplies the
 * parameter number. Minimum and maximum may be null; name, description, data type and default may
 * not.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.param;

import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.EdsDataType;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.assembly.EdsAssembly;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.assembly.EdsAssemblyMember;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.connection.EdsConnectionPoint;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EdsParam {
  private final int number;
  private final String name;
  private final String description;
  private final EdsDataType dataType;
  private final int byteSize;
  /**
   * Null when a factory records no bound; in every factory the two bounds are either both set or
   * both null.
   */
  private final Integer minValue;
  private final Integer maxValue;
  /**
   * Kept as text so it can hold either a number or a quoted empty string.
   */
  private final String defaultValue;

  private EdsParam(final int number, final String name, final String description, final EdsDataType dataType,
      final int byteSize, final Integer minValue, final Integer maxValue, final String defaultValue) {
    this.number = number;
    this.name = Validate.notNull(name);
    this.description = Validate.notNull(description);
    this.dataType = Validate.notNull(dataType);
    this.byteSize = byteSize;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.defaultValue = Validate.notNull(defaultValue);
  }

  public static EdsParam newAssemblyMemberParam(final int paramNumber, final EdsAssemblyMember assemblyMember) {
    // Only STRING members get bounds, running from 0 to the member's byte size. A 32-byte STRING
    // member yields min 0, max 32 and a default of two quote characters. A member of any other
    // type yields null bounds and a default of 0.
    final Integer paramMinValue = (assemblyMember.getDataType() == EdsDataType.STRING) ? Integer.valueOf(0) : null;
    final Integer paramMaxValue = (assemblyMember.getDataType() == EdsDataType.STRING)
        ? Integer.valueOf(assemblyMember.getByteSize())
        : null;
    final String paramDefaultValue = (assemblyMember.getDataType() == EdsDataType.STRING) ? "\"\"" : "0";

    return new EdsParam(paramNumber, assemblyMember.getName(), assemblyMember.getDescription(),
        assemblyMember.getDataType(), assemblyMember.getByteSize(), paramMinValue, paramMaxValue, paramDefaultValue);
  }

  public static EdsParam newAssemblySizeParam(final int paramNumber, final EdsAssembly assembly) {
    // Minimum, maximum and default all equal the assembly's byte size at this call, so later added
    // members are not reflected. An assembly named Input holding 8 bytes gives Input Size as a
    // 2-byte UINT with min 8, max 8 and default 8.
    final Integer paramMinValue = assembly.getByteSize();
    final Integer paramMaxValue = assembly.getByteSize();
    final String paramDefaultValue = Integer.toString(assembly.getByteSize());
    final String paramName = String.format("%s Size", assembly.getName());
    // Empty rather than null, because the constructor rejects a null description.
    final String paramDescription = "";

    return new EdsParam(paramNumber, paramName, paramDescription, EdsDataType.UINT, 2, paramMinValue, paramMaxValue,
        paramDefaultValue);
  }

  public static EdsParam newConnectionPointParam(final int paramNumber, final EdsConnectionPoint connectionPoint) {
    // Pins the value to the point's instance number as a 1-byte USINT; instance 150 gives min 150,
    // max 150 and default 150.
    final Integer paramMinValue = connectionPoint.getInstanceNumber();
    final Integer paramMaxValue = connectionPoint.getInstanceNumber();
    final String paramDefaultValue = Integer.toString(connectionPoint.getInstanceNumber());
    final String paramName = connectionPoint.getName();
    final String paramDescription = connectionPoint.getDescription();

    return new EdsParam(paramNumber, paramName, paramDescription, EdsDataType.USINT, 1, paramMinValue, paramMaxValue,
        paramDefaultValue);
  }

  public int getNumber() {
    return this.number;
  }

  public String getName() {
    return this.name;
  }

  public String getDescription() {
    return this.description;
  }

  public EdsDataType getDataType() {
    return this.dataType;
  }

  public int getByteSize() {
    return this.byteSize;
  }

  public Integer getMinValue() {
    return this.minValue;
  }

  public Integer getMaxValue() {
    return this.maxValue;
  }

  public String getDefaultValue() {
    return this.defaultValue;
  }

  @Override
  public String toString() {
    return String.format("Param%d", this.number);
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

    final EdsParam other = (EdsParam) obj;

    return new EqualsBuilder().append(this.number, other.number).append(this.name, other.name)
        .append(this.description, other.description).append(this.dataType, other.dataType)
        .append(this.byteSize, other.byteSize).append(this.minValue, other.minValue)
        .append(this.maxValue, other.maxValue).append(this.defaultValue, other.defaultValue).isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(this.number).append(this.name).append(this.description).append(this.dataType)
        .append(this.byteSize).append(this.minValue).append(this.maxValue).append(this.defaultValue).toHashCode();
  }
}
