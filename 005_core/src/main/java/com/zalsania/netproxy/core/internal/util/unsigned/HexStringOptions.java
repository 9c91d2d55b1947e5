/*
 * Holds two choices for formatting hex strings, whether to add the 0x prefix and a format width,
 * set through chained setters that return this.
 */
package com.zalsania.netproxy.core.internal.util.unsigned;

/**
 * An options set for formatting unsigned numbers as hexadecimal strings.
 */
public class HexStringOptions {

  public static final String PREFIX = "0x";

  public static final Integer FORMAT_WIDTH_ZERO_PADDING_TO_SIZE = null;

  public static final Integer FORMAT_WIDTH_NO_PADDING = 0;

  private boolean usePrefix;

  private Integer formatWidth;

  /**
   * Private, so only code inside this class can create instances.
   */
  private HexStringOptions() { }

  public boolean usePrefix() {
    return usePrefix;
  }

  public HexStringOptions usePrefix(boolean enable) {
    this.usePrefix = enable;
    return this;
  }

  public Integer getFormatWidth() {
    return formatWidth;
  }

  /**
   * The int is boxed into formatWidth, so this setter can't restore the initial null.
   */
  public HexStringOptions formatWidth(int width) {
    this.formatWidth = width;
    return this;
  }

}
