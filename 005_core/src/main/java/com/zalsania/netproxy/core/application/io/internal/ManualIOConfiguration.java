package com.zalsania.netproxy.core.application.io.internal;

import com.zalsania.netproxy.core.application.io.IManualIOConfiguration;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.shared.common.DisposableItem;

/**
 * This represents a manually selected {@link IIOConfiguration}.
 *
 *
 * @see IIOConfiguration
 */
public class ManualIOConfiguration extends DisposableItem implements IManualIOConfiguration {
  /**
   * All selected input elements
   */
  protected IInstanceElement[] inputElements = new IInstanceElement[0];
  /**
   * All selected output elements
   */
  protected IInstanceElement[] outputElements = new IInstanceElement[0];

  /**
   * Create new instance which is configured by the given inputs and outputs.
   * <b>Note:</b> <code>inputs</code> and <code>outputs</code> are only used
   * if both are not <code>null</code>.
   *
   * @param inputs
   *          The input {@link IInstanceElement}s.
   * @param outputs
   *          The output {@link IInstanceElement}s.
   */
  public ManualIOConfiguration(IInstanceElement[] inputs, IInstanceElement[] outputs) {
    // Both arrays are stored as given. If either is null, both lists stay empty, so inputs with
    // null outputs yield no inputs either. There are no setters, so the lists never change
    // afterwards.
    if (inputs != null && outputs != null) {
      inputElements = inputs;
      outputElements = outputs;
    }
  }

  /**
   * @return The inputElements.
   * @see IIOConfiguration#getInputElements()
   */
  @Override
  public IInstanceElement[] getInputElements() {
    return inputElements;
  }

  /**
   * @return The outputElements.
   * @see IIOConfiguration#getOutputElements()
   */
  @Override
  public IInstanceElement[] getOutputElements() {
    return outputElements;
  }
}
