package com.zalsania.netproxy.core.application.io;

import com.zalsania.netproxy.core.application.objects.IInstanceElement;

import java.util.function.Predicate;

/**
 * This is a factory for NetProxy IO configuration.
 *
 *
 * @category internal, IO
 * @see IIOConfiguration
 *
 */
public interface IIOConfigurationFactory {
  /**
   * Create a new automatic IO configuration.
   *
   * @param inputPredicate
   *          Predicate to select the {@link IInstanceElement}s used as input
   *          elements.
   * @param outputPredicate
   *          Predicate to select the {@link IInstanceElement}s used as output
   *          elements.
   * @return A new instance of {@link IAutoIOConfiguration}.
   */
  public IAutoIOConfiguration createAutoConfig(Predicate<IInstanceElement> inputPredicate,
      Predicate<IInstanceElement> outputPredicate);

  /**
   * Create a {@link IManualIOConfiguration} from the given input and output
   * elements.
   *
   * @param inputs
   *          The input instance elements.
   * @param outputs
   *          The output instance elements.
   * @return A new {@link IManualIOConfiguration} instance.
   */
  public IManualIOConfiguration createManualConfig(IInstanceElement[] inputs, IInstanceElement[] outputs);
}
