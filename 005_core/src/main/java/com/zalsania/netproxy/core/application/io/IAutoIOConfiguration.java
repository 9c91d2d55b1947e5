package com.zalsania.netproxy.core.application.io;

import com.zalsania.netproxy.core.application.objects.IReadOnlyInstanceContainer;

/**
 * This IO configuration is autopopulated based on the given
 * {@link IInstanceElement} container.
 *
 *
 * @category API
 *
 */
public interface IAutoIOConfiguration extends IIOConfiguration {
  /**
   * @param container
   *          Set the input/output instance elements container for derivation
   *          currently used for this configuration.
   */
  public void setContainer(IReadOnlyInstanceContainer container);
}
