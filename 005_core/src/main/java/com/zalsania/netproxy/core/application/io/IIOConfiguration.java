package com.zalsania.netproxy.core.application.io;

import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * This represents a NetProxy IO configuration, which is used to define
 * which {@link IInstanceElement}s are inputs and which are outputs.
 *
 *
 * @category API
 *
 */
public interface IIOConfiguration extends IDisposableItem {
  /**
   * Property name of {@link IIOConfiguration#getInputElements()}
   */
  public final static String PROP_INPUT_ELEMENTS = "inputElements";
  /**
   * Property name of {@link IIOConfiguration#getOutputElements()}
   */
  public final static String PROP_OUTPUT_ELEMENTS = "outputElements";

  /**
   * Get the input elements representing this <code>ioConfiguration</code>.
   *
   * @return instance elements.
   */
  public IInstanceElement[] getInputElements();

  /**
   * Get the output elements representing this <code>ioConfiguration</code>.
   *
   * @return instance elements.
   */
  public IInstanceElement[] getOutputElements();
}
