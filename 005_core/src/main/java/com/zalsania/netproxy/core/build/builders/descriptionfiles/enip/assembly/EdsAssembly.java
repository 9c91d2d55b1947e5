/*
 * Models a numbered, named assembly as an ordered list of members and a running byte total.
 * addMember keeps that total in step with the list. Callers construct it with a number and name,
 * then add members one at a time, and getByteSize reports the sum so far. Equality and hashing
 * cover number, name and members, so the hash changes each time a member is added.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.assembly;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EdsAssembly {
  private final int instanceNumber;
  private final String name;
  private final List<EdsAssemblyMember> members;
  /**
   * Sum of the byte sizes of every added member; it starts at 0 for an empty assembly and only
   * addMember raises it.
   */
  private int byteSize;

  public EdsAssembly(final int instanceNumber, final String name) {
    this.members = new ArrayList<>();
    this.byteSize = 0;

    this.instanceNumber = instanceNumber;
    this.name = Validate.notNull(name);
  }

  public int getInstanceNumber() {
    return this.instanceNumber;
  }

  public String getName() {
    return this.name;
  }

  public List<EdsAssemblyMember> getMembers() {
    // Returns a copy so callers cannot add to or remove from the list without byteSize being
    // updated.
    return new ArrayList<>(this.members);
  }

  public void addMember(final EdsAssemblyMember member) {
    this.members.add(Validate.notNull(member));
    this.byteSize += member.getByteSize();
  }

  public int getByteSize() {
    return this.byteSize;
  }

  @Override
  public String toString() {
    // For instance number 100 this yields Assem100.
    return String.format("Assem%d", this.instanceNumber);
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

    final EdsAssembly other = (EdsAssembly) obj;

    return new EqualsBuilder().append(this.instanceNumber, other.instanceNumber).append(this.name, other.name)
        .append(this.members, other.members).isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(this.instanceNumber).append(this.name).append(this.members).toHashCode();
  }
}
