/*
 * Lists the EDS data type codes for assembly members; toString renders the code as two-digit
 * uppercase hex, so BOOL prints "0xC1".
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip;

public enum EdsDataType {
  BOOL(0xC1), SINT(0xC2), INT(0xC3), DINT(0xC4), LINT(0xC5), USINT(0xC6), UINT(0xC7), UDINT(0xC8), ULINT(0xC9), REAL(0xCA), LREAL(0xCB), STRING(0xD0);

  private final int value;

  private EdsDataType(int value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return String.format("0x%02X", value);
  }
}
