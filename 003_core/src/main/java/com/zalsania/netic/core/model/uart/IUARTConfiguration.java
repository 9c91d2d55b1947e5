/*
 * Describes a project-bound UART setup with three settings: baud rate, stop bits and parity. For
 * each setting, the interface offers a getter and setter, an array of possible choices and a
 * default choice. The string constants name these three settings for property-change
 * notifications.
 */
package com.zalsania.netic.core.model.uart;

import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface IUARTConfiguration extends IDisposableItem {

  /**
   * These constants are implicitly public static final, like all fields declared in an interface.
   */
  public String PROP_BAUD_RATE = "baudRate"; //$NON-NLS-1$
  public String PROP_STOP_BITS = "stopBits"; //$NON-NLS-1$
  public String PROP_PARITY = "parity"; //$NON-NLS-1$

  public IBaudRate getBaudRate();

  public void setBaudRate(IBaudRate baudRate);

  public IStopBits getStopBits();

  public void setStopBits(IStopBits stopBits);

  public IParity getParity();

  public void setParity(IParity parity);

  /**
   * Lists the baud rates a caller can choose from when calling setBaudRate.
   */
  public IBaudRate[] getPossibleBaudRates();

  public IStopBits[] getPossibleStopBits();

  public IParity[] getPossibleParities();

  public IBaudRate getDefaultBaudRate();

  public IStopBits getDefaultStopBits();

  public IParity getDefaultParity();

  public INetIcProject getProject();
}
