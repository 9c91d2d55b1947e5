package com.zalsania.netproxy.ui.onlineMonitor;

import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

/**
 * Listener to the format change of a numeric data point.
 */
public interface INumericFormatChangeListener
{
  /**
   * numeric format of a numeric data point has been changed.
   */
  public void numericFormatChanged(String damPath, String dpName, EditorNumberFormat eNumberFormat);
}
