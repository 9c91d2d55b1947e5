/*
 * Holds one immutable assembly entry: its name, description, data type and size in bytes, all
 * fixed at construction. The constructor rejects a null name, description or type, but stores the
 * byte size as given. Equality and hashing cover all four fields.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.assembly;

import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.EdsDataType;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EdsAssemblyMember {
  private final String name;
  private final String description;
  private final EdsDataType dataType;
  private final int byteSize;

  public EdsAssemblyMember(final String name, final String description, final EdsDataType dataType,
      final int byteSize) {
    this.name = Validate.notNull(name);
    this.description = Validate.notNull(description);
    this.dataType = Validate.notNull(dataType);
    // Not range-checked, so getBitSize and EdsAssembly's running total use it exactly as passed
    // in.
    this.byteSize = byteSize;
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

  public int getBitSize() {
    // Derived from the byte size; for example, 4 bytes gives 32 bits.
    return this.getByteSize() * 8;
  }

  @Override
  public String toString() {
    // Returns only the name, so two members with the same name print alike even when their other
    // fields differ.
    return this.name;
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

    final EdsAssemblyMember other = (EdsAssemblyMember) obj;

    return new EqualsBuilder().append(this.name, other.name).append(this.description, other.description)
        .append(this.dataType, other.dataType).append(this.byteSize, other.byteSize).isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(this.name).append(this.description).append(this.dataType).append(this.byteSize)
        .toHashCode();
  }
}
